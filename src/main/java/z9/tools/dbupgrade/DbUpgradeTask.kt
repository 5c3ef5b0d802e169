package z9.tools.dbupgrade

import org.hibernate.Session

/**
 * Executed during a DB upgrade.
 */
interface DbUpgradeTask {

    /**
     * Execute this database upgrade.
     */
    fun execute(session: Session)
}
