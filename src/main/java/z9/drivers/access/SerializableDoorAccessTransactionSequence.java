/*
 * Keeps an ordered list of door access transactions and reads the door-wide values (mode,
 * persistent state, privacy, threat level, controlled-area config state and time) from its first
 * entry only. Every getter goes through getFirstTransaction, so at least one transaction must be
 * added before any of them is called; on an empty list they throw IllegalStateException. The copy
 * constructor rebuilds each transaction with the transaction's own copy constructor.
 */
package z9.drivers.access;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.DoorMode;

/**
 * Holds and provides easy access to the sequence of TXNs.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableDoorAccessTransactionSequence {


    /**
     * Order matters: index 0 supplies every value returned by the getters below.
     */
    public List<SerializableDoorAccessTransaction> list = new ArrayList<>();

    // the first TXN holds the shared door state
    private SerializableDoorAccessTransaction getFirstTransaction() {
        // Gives an IllegalStateException with a message instead of the IndexOutOfBoundsException
        // that get(0) would throw on an empty list.
        if (list.isEmpty()) {
            throw new IllegalStateException(
                    "Cannot access transaction data: transaction list is empty");
        }
        return list.get(0);
    }

    public DoorMode getDoorMode() {
        return getFirstTransaction().doorMode;
    }

    public SerializableDoorPersistentState getDoorPersistentState() {
        return getFirstTransaction().doorPersistentState;
    }

    public Boolean getPrivacy() {
        return getFirstTransaction().privacy;
    }

    public ThreatLvl getThreatLvl() {
        return getFirstTransaction().threatLvl;
    }

    public ConfigState getControlledAreaAccessControlConfigState() {
        return getFirstTransaction().controlledAreaAccessControlConfigState;
    }

    public DateTime getDateTime() {
        return getFirstTransaction().dateTime;
    }

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableDoorAccessTransactionSequence(
            SerializableDoorAccessTransactionSequence src) {
        super();
        // A null source list leaves this copy with its own empty list rather than null.
        if (src.list != null) {
            for (SerializableDoorAccessTransaction t : src.list) {
                // Each element is rebuilt rather than shared, so the two sequences hold distinct
                // transaction objects in the same order.
                this.list.add(new SerializableDoorAccessTransaction(t));
            }
        }
    }

    public SerializableDoorAccessTransactionSequence() {
        super();
    }

}
