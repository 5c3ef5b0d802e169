package z9.om;

import java.util.Date;

import z9.validation.EffectiveExpiresValid;

/**
 * An object with EFFECTIVE and EXPIRES fields.
 * 
 */
@EffectiveExpiresValid
public interface EffectiveExpires {

	/**
	 * The class-level EffectiveExpiresValid constraint validates these two dates together.
	 */
	Date getEffective();
	
	void setEffective(Date effective);
	
	/**
	 * The expiration date.
	 */
	Date getExpires();
	
	void setExpires(Date expires);
	
}
