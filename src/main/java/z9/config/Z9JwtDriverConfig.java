/*
 * Holds the JWT driver's one setting, an optional executor thread count, as a JPA entity with XML
 * mapping.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("onfiguration for the Z9 JWT driver (Z9JwtDriver).")
@Entity
@Cache( usage= CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name="Z9JwtDriverConfig" , namespace="minotro.com" ,
        propOrder={"numExecutorThreads"} )
@NoObfuscate( reason=NoObfuscateReason.MULTIPLE )
public class Z9JwtDriverConfig extends DriverConfig {

    // Null until set, either by the setter or by the z9jwt_numExecutorThreads command-line option.
    private Integer numExecutorThreads;

    // Transient on the getter, so the count appears in XML but is never stored in the database.
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }
}
