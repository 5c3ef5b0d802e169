package com.minotro.defs;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Z9ApiServiceDefs {
	/**
	 * Kept as is because other code relies on this value; the "don't change" markers apply to
	 * every default here.
	 */
	public static final String OBJECT_NAMESPACE = "minotro.com"; // don't change
	
	public static final boolean DEFAULT_Z9API_USE_HTTPS = true; // don't change
	public static final int DEFAULT_Z9API_PORT = 5555; // don't change
	
	public static final int DEFAULT_WEB_APP_PORT = 5556; // don't change
	/**
	 * Derived from the web app port: 5556 - 2 = 5554, so moving the web app port moves this one
	 * too.
	 */
	public static final int DEFAULT_WEB_APP_LOCAL_PORT = DEFAULT_WEB_APP_PORT-2; // don't change

	public static final boolean DEFAULT_PSIA_WEB_SERVICE_USE_HTTPS = false; // don't change
	public static final int DEFAULT_PSIA_WEB_SERVICE_PORT = 6556; // don't change
	public static final int DEFAULT_PSIA_WEB_SERVICE_LOCAL_PORT = 5844; // don't change
	
	public static final boolean DEFAULT_WEB_APP_USE_HTTPS = true; // don't change
}
