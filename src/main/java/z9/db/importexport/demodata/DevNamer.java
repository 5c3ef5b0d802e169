/*
 * Gives new devices localized names: either a numbered name per device class that is checked
 * against the database, or a fixed name built from a parent's name. One DevNamer keeps a counter
 * per class, so repeated setSimpleName calls on the same instance keep counting up from where the
 * last call stopped.
 */
package z9.db.importexport.demodata;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;

public final class DevNamer {
    private final Session               session;
    /**
     * Next number to try for each concrete device class. It only grows, so this instance never
     * produces the same numbered name twice for a class, even before anything is saved.
     */
    private final Map<Class, Integer>   nextNumbers = new HashMap<Class, Integer>();

    public DevNamer( Session session ) {
        this.session = session;
    }
    
    public void setSimpleName( Dev dev ) {
        Integer nextNum = nextNumbers.get( dev.getClass() );
        if( nextNum == null ) {
            nextNum = 1;
            nextNumbers.put( dev.getClass(), nextNum );
        }
        
        final String baseName = getBaseName( dev );
        String name;
        boolean exists;
        do {
            // Post-increment leaves the stored counter one past the chosen number: if B 1 exists
            // and B 2 is free, the name is B 2 and the next call starts at 3.
            name = baseName + " " + (nextNum ++);
            Criteria c = session.createCriteria( dev.getClass() );
            c.add( Restrictions.eq( "name", name ) );
            exists = !c.list().isEmpty();
        } while( exists && nextNum < 1000 );
        
        nextNumbers.put( dev.getClass(), nextNum );
        dev.setName( name );
    }
    
    private String getBaseName( Dev dev ) {
        if( dev.getDevType() == DevType.IO_CONTROLLER ) {
            return Messages.getString( "DevTitles.controller" );
        } else if( dev.getDevType() == DevType.DOOR ) {
            return Messages.getString( "DevTitles.door" );
        } else if( dev.getDevType() == DevType.SENSOR ) {
            return Messages.getString( "DevTitles.sensor" );
        } else if( dev.getDevType() == DevType.ACTUATOR ) {
            return Messages.getString( "DevTitles.actuator" );
        } else if( dev.getDevType() == DevType.CAMERA ) {
            return Messages.getString( "DevTitles.camera" );
        } else if( dev.getDevType() == DevType.VMS ) {
            return Messages.getString( "DevTitles.vms" );
        } else {
            // Any other device type falls back to a fixed, untranslated base name.
            return "untitled";
        }
    }
    
    /**
     * These helpers only append a localized suffix to the parent name and do no uniqueness check.
     */
    public void setReaderName( CredReader reader, String parentName ) {
        reader.setName( parentName + " " + Messages.getString( "DevTitles.credReader" ) );
    }

    public void setRexName( Sensor rex, String parentName ) {
        rex.setName( parentName + " " + Messages.getString( "DevTitles.rex" ) );
    }

    public void setContactName( Sensor doorContact, String parentName ) {
        doorContact.setName( parentName + " " + Messages.getString( "DevTitles.doorContact" ) );
    }

    public void setStrikeName( Actuator strike, String parentName ) {
        strike.setName( parentName + " " + Messages.getString( "DevTitles.strike" ) );
    }

    public void setTamperName( Sensor tamper, String parentName ) {
        tamper.setName( parentName + " " + Messages.getString( "DevTitles.tamper" ) );
    }

    public void setPowerName( Sensor power, String parentName ) {
        power.setName( parentName + " " + Messages.getString( "DevTitles.power" ) );
    }
}
