/*
 * Package-level logger and elevator template defaults for the minotro package.
 */
package z9.brand.minotro

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

internal val logger: Logger = LogManager.getLogger(DevCreationTemplateData_ELEVATOR::class.java)

private val DEFAULT_ELEVATOR_DOOR_STRIKE_TIME = 20000
/**
 * The parameter shadows the private constant of the same name, so the result doubles the argument:
 * passing 20000 gives 40000.
 */
fun DEFAULT_EXT_ELEVATOR_DOOR_STRIKE_TIME(
        DEFAULT_ELEVATOR_DOOR_STRIKE_TIME: Int
) = DEFAULT_ELEVATOR_DOOR_STRIKE_TIME * 2


private val BUTTONS_FAIL_SAFE = true

private val SUPPORT_REPURPOSE_EXISTING_DOOR = true
private val ELEVATOR_FLOORS_OWNED_BY_ELEVATOR = true
