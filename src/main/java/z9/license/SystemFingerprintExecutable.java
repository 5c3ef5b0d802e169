/*
 * Lists the commands and files whose checksums can make up a machine fingerprint. Each entry has a
 * stable numeric index, a short command name, an absolute path and a flag saying whether it needs
 * root to read. Serialized fingerprints store the index rather than the ordinal, so forIndex turns
 * a stored number back into its constant, and standardValues gives the four command entries.
 */
package z9.license;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum SystemFingerprintExecutable
{
	/**
	 * The command entries pass a short name and a full path separately. Entries with one path use
	 * it for both cmd and fullCmd.
	 */
	IFCONFIG(0, "ifconfig", "/sbin/ifconfig"),
	HDPARM(1, "hdparm", "/sbin/hdparm"),
	DMIDECODE(2, "dmidecode", "/usr/sbin/dmidecode"),
	LSPCI(3, "lspci", "/usr/bin/lspci"),
	
	PASSWD(4, "/etc/passwd"),
	/**
	 * SHADOW is the only entry built with root set to true.
	 */
	SHADOW(5, "/etc/shadow", true),
	
	PAM_CONF(6, "/etc/pam.conf"),
	PAM_ATD(7, "/etc/pam.d/atd"),
	PAM_CHFN(8, "/etc/pam.d/chfn"),
	PAM_CHPASSWD(9, "/etc/pam.d/chpasswd"),
	PAM_CHSH(10, "/etc/pam.d/chsh"),
	PAM_COMMON_ACCOUNT(11, "/etc/pam.d/common-account"),
	PAM_COMMON_AUTH(12, "/etc/pam.d/common-auth"),
	PAM_COMMON_PASSWORD(13, "/etc/pam.d/common-password"),
	PAM_COMMON_SESSION(14, "/etc/pam.d/common-session"),
	PAM_COMMON_SESSION_NONINTERACTIVE(15, "/etc/pam.d/common-session-noninteractive"),
	PAM_CRON(16, "/etc/pam.d/cron"),
	PAM_LOGIN(17, "/etc/pam.d/login"),
	PAM_NEWUSERS(18, "/etc/pam.d/newusers"),
	PAM_OTHER(19, "/etc/pam.d/other"),
	PAM_PASSWD(20, "/etc/pam.d/passwd"),
	PAM_PPP(21, "/etc/pam.d/ppp"),
	PAM_SSHD(22, "/etc/pam.d/sshd"),
	PAM_SU(23, "/etc/pam.d/su"),
	PAM_SUDO(24, "/etc/pam.d/sudo"),
	/**
	 * These three entries have a null cmd. The constructor checks only fullCmd, so a null cmd
	 * passes.
	 */
	HDPARM_FILE(25, null, "/invalid"),
	PROC_NET_DEV_FILE(26, null, "/invalid"),
	SYS_CLASS_NET_INTERFACE_ADDRESS_FILE(27, null, "/invalid"),
	;
	
	private final int index;
	private final boolean root;
	private final String cmd;
	private final String fullCmd;
	
	/**
	 * A fresh array is built on each call, so a caller can change it without affecting other
	 * callers.
	 */
	public static final SystemFingerprintExecutable[] standardValues()
	{
		return new SystemFingerprintExecutable[] { IFCONFIG, HDPARM, DMIDECODE, LSPCI };
	}

	/**
	 * Linear search over values(). Indices here are unique, so the first match is the only one. An
	 * unknown index such as 99 throws IllegalArgumentException with "99" as the message.
	 */
	public static final SystemFingerprintExecutable forIndex(final int index)
	{
		for (final SystemFingerprintExecutable value : values()) {
			if (value.getIndex() == index) {
				return value;
			}
		}
		throw new IllegalArgumentException("" + index);
	}

	private SystemFingerprintExecutable(final int index, final String fullCmd)
	{
		this(index, fullCmd, fullCmd, false);
	}

	private SystemFingerprintExecutable(final int index, final String cmd, final String fullCmd)
	{
		this(index, cmd, fullCmd, false);
	}
	
	private SystemFingerprintExecutable(final int index, final String fullCmd, final boolean root)
	{
		this(index, fullCmd, fullCmd, root);
	}
	
	/**
	 * Every other constructor delegates here. A fullCmd without a leading "/" throws during enum
	 * initialisation, which makes the whole type unusable.
	 */
	private SystemFingerprintExecutable(final int index, final String cmd, final String fullCmd, final boolean root)
	{
		if (!fullCmd.startsWith("/")) {
			throw new IllegalArgumentException();
		}
		this.index = index;
		this.root = root;
		this.cmd = cmd;
		this.fullCmd = fullCmd;
	}
	
	public int getIndex()
	{
		return index;
	}

	public String getCmd()
	{
		return cmd;
	}

	public String getFullCmd()
	{
		return fullCmd;
	}
	
	public boolean isRoot()
	{
		return root;
	}
}
