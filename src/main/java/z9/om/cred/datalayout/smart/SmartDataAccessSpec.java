/*
 * Embedded value describing where a chunk of smart-card data sits and which key references are
 * used to read and write it. It has no identity of its own, so its columns live in the table of
 * the entity that embeds it, such as SmartDataLayoutElement.
 */
package z9.om.cred.datalayout.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation("Specifies how to access a particular block/chunk/sector of data on a smart card.")
@SerializationConditional(exclude="NO_SMART_CARD")
@Embeddable
@XmlType(name="SmartDataAccessSpec",
         namespace="vendor.example",
         propOrder={"block","len","readKeyRef","writeKeyRef"})
public class SmartDataAccessSpec {
    // Both ints start at 0, so a fresh spec passes the block check (minimum 0) but fails the len
    // check (minimum 1) until a length is set.
    private int block;
    private int len;
    private EncryptionKeyRef readKeyRef;
    private EncryptionKeyRef writeKeyRef;
    
    public @ApiDocumentation("Block number.")
    @Min(0)
    @XmlAttribute int getBlock() {
        return block;
    }
    
    public void setBlock(int block) {
        this.block=block;
    }
    
    public @ApiDocumentation("Length.")
    @Min(1)
    @XmlAttribute int getLen() {
        return len;
    }
    
    public void setLen(int len) {
        this.len=len;
    }
    
    // Loaded lazily and optional, since neither key getter has @NotNull; either reference may be
    // left null.
    public @ApiDocumentation("Read key reference.")
    @ManyToOne(fetch=FetchType.LAZY)
    @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
    EncryptionKeyRef getReadKeyRef() {
        return readKeyRef;
    }
    
    public void setReadKeyRef(EncryptionKeyRef readKeyRef) {
        this.readKeyRef=readKeyRef;
    }
    
    public @ApiDocumentation("Write key reference.")
    @ManyToOne(fetch=FetchType.LAZY)
    @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
    EncryptionKeyRef getWriteKeyRef() {
        return writeKeyRef;
    }
    
    public void setWriteKeyRef(EncryptionKeyRef writeKeyRef) {
        this.writeKeyRef=writeKeyRef;
    }
}
