package z9.osdp;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.osdp.data.command.ChallengeCommand;
import z9.osdp.data.command.ServerCryptogramCommand;
import z9.osdp.data.reply.ClientRandomNumber;
import z9.osdp.data.reply.InitialRMAC;
import z9.util.Bytes;

@Obfuscate
public class OSDPSecurityAndControl
	{
	
	private final static Logger logger = LogManager.getLogger(OSDPSecurityAndControl.class);
	
	/**
	 * For secure channel, need a standard crypto length.
	 */
	public static final int cryptoLength = 16;
	
	/**
	 * For secure channel, we need a SecureRandom object.
	 */
	private final static SecureRandom secureRandom = new SecureRandom();
	
	public enum OSDPChannelType
		{
		Plain(0),
		SecureChannelSCBKD(1), // using default key for secure channel
		SecureChannelSCBK(2); // using a non-default key for secure channel 
			
		private final int v;
			
		private OSDPChannelType(int value)
			{
			this.v = value;
			}
			
		public int getValue() { return this.v; }
		}
		
	private Optional<Boolean> readerSupportsCRC = Optional.empty();
	private Optional<Boolean> readerSupportsSecureChannel = Optional.empty();
	
	private Optional<Boolean> readerSupportsDefaultKey = Optional.empty(); // same as saying supports SCBKD

	private boolean secureChannelSessionEstablished = false;

	public OSDPChannelType channelType = OSDPChannelType.Plain;

	public Optional<Byte> expectedAddress = Optional.empty();
	public Optional<Byte> expectedSQN = Optional.empty();
	
	private String masterKey = ""; // 16 chars for AES-128

	/*
	 * fields for secure channel
	 */
	
	private byte[] serverRandomNumber = new byte[8];
	private byte[] clientRandomNumber = new byte[8];
	private byte[] clientCryptogram = new byte[16];
	private byte[] serverCryptogram = new byte[16];
	
	private SecretKeySpec encKey; //  secKey
	private SecretKeySpec mac1Key;
	private SecretKeySpec mac2Key;
	
	private byte[] ourLastMAC = new byte[16]; // called "MC_CMD" or "MC" for command MAC
	private byte[] theirLastMAC = new byte[16]; // called "MR_RPLY" or "MR" for reply MAC
	
	/**
	 * Constructor for OSDPSecurityAndControl object.
	 */
	public OSDPSecurityAndControl()
		{
		super();
		
		// all-zero keys until a secure channel session has been negotiated
		byte keyBytes[] = new byte[16];
		this.encKey = new SecretKeySpec(keyBytes, "AES"); //  secKey
		this.mac1Key = new SecretKeySpec(keyBytes, "AES");
		this.mac2Key = new SecretKeySpec(keyBytes, "AES");
		}

	/*
	 * Accessor for default SCBK-D key.
	 */
	public static final byte[] defaultSCBKDVec()
		{
		final byte defaultVec[] = new byte[16];
		// The default key is the byte sequence '0' plus 0 through 15, which is 0x30 to 0x3F.
		for (byte idx = 0; idx < 16; ++idx)
			defaultVec[idx] =  (byte)('0'+idx);
		return defaultVec;
		}
	
	/**
	 * Call this to change the master key used for secure channel switchover.
	 * 
	 * @param newMasterKey the new master key, must be a string of 16 bytes (characters)
	 */
	public void setMasterKey(String newMasterKey)
		{
		// The key is used only if it has exactly 16 characters, and any other length makes
		// generateSCRYPTPacket fall back to the default key.
		this.masterKey = newMasterKey;
		}
	
	/**
	 * To clear out data, typically called when starting up (and restarting) as the information in this may not match what the
	 * device can and cannot do. Also used to indicate whether Reader configuration data has been loaded.
	 */
	public void clearData()
		{
		// Resetting to empty makes every capability query return false until capabilities are
		// recorded again.
		this.readerSupportsCRC = Optional.empty();
		this.readerSupportsSecureChannel = Optional.empty();
		
		this.readerSupportsDefaultKey = Optional.empty();
		
		this.secureChannelSessionEstablished = false;
		this.channelType = OSDPChannelType.Plain;
		}

	/**
	 * Called when processing a capabilities reply (after a capabilities request is sent as part of the configuration).
	 */
	public void checkAndSetReaderCapabilities(byte addr, OSDPPacket capReply)
		{
		//TODO: read in the capabilities packet instead of assuming every capability is supported

		this.readerSupportsCRC = Optional.of(true);
		// All capabilities are currently recorded as supported, whatever the reply contains.
		this.readerSupportsSecureChannel = Optional.of(true);
		this.readerSupportsDefaultKey = Optional.of(true);  //TODO: set according to check of capabilities
		}
		
	/**
	 * Whether this device supports CRC for the low-level communication.
	 */
	public boolean doesReaderSupportCRC()
		{
		return this.readerSupportsCRC.orElse(false);
		}
			
	/**
	 * Whether this device supports secure channel for the low-level communication.
	 */
	public boolean doesReaderSupportSecureChannel()
		{
		return this.readerSupportsSecureChannel.orElse(false);
		}
			
	/**
	 * Whether this device supports secure channel using the default key (SCBK-D) aka SCBKD.
	 */
	public boolean doesReaderSupportDefaultKey()
		{
		return this.readerSupportsDefaultKey.orElse(false);
		}
	
	/**
	 * Indicate whether a secure channel session has been established with the device at the address on this communication bus (well,
	 * the address/CRC configuration for this instance of the OSDP class).
	 */
	public boolean isSecureChannelSessionEstablished()
		{
		return this.secureChannelSessionEstablished;
		}
		
	/**
	 * For use in testing and in cases where the session state has to be set directly.  For testing, using this preserves
	 * the settings of the underlying connection.
	 */
	public void setSecureChannelSessionEstablished(boolean sessionEstablished)
		{
		this.secureChannelSessionEstablished = sessionEstablished;
		}

	/**
	 * Simple testing of secure channel over the RS485 bus: sets all session keys to the fixed bytes 0x10..0x1F.
	 */
	public void initializeTestKeys()
		{
		byte encKeyBytes[] = new byte[16];
		for (byte idx = 0; idx < 16; ++idx)
			encKeyBytes[idx] = (byte)(16+idx);
		
		this.encKey = new SecretKeySpec(encKeyBytes, "AES"); //  secKey
		this.mac1Key = new SecretKeySpec(encKeyBytes, "AES");
		this.mac2Key = new SecretKeySpec(encKeyBytes, "AES");
		}

	/**
	 * Generate a packet for CHLNG.
	 * 
	 * @param addr contains the address that should be used for the CHLNG
	 * 
	 * @return a formatted OSDPPacket for the CHLNG command
	 * 
	 * @exception OSDPMessageException when something happened that caused a problem building the packet or reading it.
	 * 
	 * @exception HandshakingOSDPMessageException when something happened that prevented secure channel handshaking from
	 * happening.  This is public so that test classes can recognize it.
	 */
	public OSDPPacket generateCHLNGPacket(byte addr)
	    throws OSDPMessageException
		{
		// the Reader has to support both secure channel and CRC before we issue the challenge
		if (!readerSupportsSecureChannel.orElse(false))
			throw new HandshakingOSDPMessageException("Reader does not support Secure Channel"); 
		
		// Secure channel is refused without CRC.
		if (!readerSupportsCRC.orElse(false))
			throw new HandshakingOSDPMessageException("Reader does not support CRC so we do not allow Secure Channel"); 
		
		// generate new challenge value for this attempt
		secureRandom.nextBytes(serverRandomNumber);

		// use the data object for the CHLNG packet
		ChallengeCommand challengeData = new ChallengeCommand(serverRandomNumber);
		
		// record the packet information
		OSDPPacket packet = new OSDPPacket();
		packet.addr = addr;
		packet.commandCode = CommandCode.CHLNG;
		packet.data = challengeData;
		
		return packet;
		}
	
	/**
	 * Generate a packet for SCRYPT from the returned CCRYPT.  Note that we do not put in the security block here, as the
	 * setPacketSecurityAndControl(...) takes care of that.
	 * 
	 * @param addr contains the address that should be used for the SCRYPT
	 * @param ccryptReply the CCRYPT reply that came back from the CHLNG command
	 * 
	 * @return a formatted OSDPPacket for the SCRYPT command
	 * 
	 * @exception OSDPMessageException when something happened that caused a problem building the packet or reading it.
	 * 
	 * @exception HandshakingOSDPMessageException when something happened that prevented secure channel handshaking from
	 * happening.  This is public so that test classes can recognize it.
	 */
	public OSDPPacket generateSCRYPTPacket(byte addr, OSDPPacket ccryptReply) throws OSDPMessageException
		{
		// securityBlock first for the sqn and security level
		if (ccryptReply.securityBlock == null)
			throw new HandshakingOSDPMessageException("No securityBlock for CCRYPT reply");
		
		if (ccryptReply.securityBlock.type != SecurityBlockType.SCS_12)
			throw new HandshakingOSDPMessageException("Invalid SecurityBlockType for CCRYPT reply");
		
		// then the data
		if (!(ccryptReply.data instanceof ClientRandomNumber))
			throw new HandshakingOSDPMessageException("No ClientRandomNumber data for CCRYPT reply");
		
		final ClientRandomNumber ccryptData = (ClientRandomNumber)ccryptReply.data;
		
		// Now build the reply
		try
			{
			byte masterKeyToUse[] = null;

			// SCBK-D mode always uses the default key. Otherwise the configured key is used only
			// when it is exactly 16 characters, and any other length falls back to the default
			// key.
			if (this.channelType == OSDPChannelType.SecureChannelSCBKD)
				{
				masterKeyToUse = defaultSCBKDVec();
				}
			else if (this.masterKey.length() == 16)
				{
				// ISO-8859-1 turns each of the 16 characters into exactly one byte, giving a
				// 16-byte AES-128 key.
				masterKeyToUse = this.masterKey.getBytes("ISO-8859-1");
				if (logger.isTraceEnabled())
						logger.trace("using SCBK masterKey, addr: {}", addr);
				}
			else
				{
				logger.warn("masterKey is of an improper length ({}), addr: {} will revert to trying an SCBK-D connection",
					this.masterKey.length(), addr);
				masterKeyToUse = defaultSCBKDVec();
				}
		
			final SecretKeySpec _defaultMasterKeySpec = new SecretKeySpec(masterKeyToUse, "AES");
			
			// Step 1: compute the initial key for the secure channel
			//
			// s_enc = AES-128{KEY}([01 82][serverRandom 0-5][0*8]) the server side of things.
			final Cipher ecbCipher = Cipher.getInstance("AES/ECB/NoPadding");
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			
			if (logger.isTraceEnabled())
				{
				logger.trace("serverRandomNumber: {}", Bytes.toHexString(serverRandomNumber));
				}
			
			// The key-derivation block is 2 marker bytes followed by the first 6 bytes of the
			// server random number. The remaining 8 bytes stay zero.
			byte encInput[] = new byte[16];
			encInput[0] = 0x01;
			encInput[1] = (byte)0x82;
			System.arraycopy(serverRandomNumber, 0, encInput, 2, 6);
			// A 16-byte block under ECB yields 16 bytes, so the length check after it only guards
			// against an unexpected cipher result.
			final byte s_enc[] = ecbCipher.doFinal(encInput);
			
			if (s_enc.length != 16)
				 throw new HandshakingOSDPMessageException("Computed enc key length is "+ s_enc.length +" and not 16");
			
			if (logger.isTraceEnabled())
				{
				logger.trace("s_enc computed");
				}
			
			this.encKey = new SecretKeySpec(s_enc, "AES");
			
			// record the clientRandomNumber (RB) sent from Reader side
			System.arraycopy(ccryptData.clientRandomNumber, 0, clientRandomNumber, 0, 8);
			
			
			if (logger.isTraceEnabled())
				{
				logger.trace("clientRandomNumber: {}", Bytes.toHexString(clientRandomNumber));
				}

			
			// Step 2: check for the clientCryptoGram from the Reader (also proving it knows the master key)
			//
			// clientCryptogram = AES-128-CBC{s_enc}(serverRandom || clientRandom)
			byte cryptogramInput[] = new byte[16];
			// The client cryptogram is server random followed by client random. The server
			// cryptogram reverses that order, so the two values can never be swapped.
			System.arraycopy(serverRandomNumber, 0, cryptogramInput, 0, 8);
			System.arraycopy(clientRandomNumber, 0, cryptogramInput, 8, 8);
			
			final Cipher cbcCipher = Cipher.getInstance("AES/CBC/NoPadding");
			// The IV is all zero. With a single 16-byte block this makes CBC equal to one ECB
			// encryption under encKey.
			cbcCipher.init(Cipher.ENCRYPT_MODE, this.encKey, new IvParameterSpec(new byte[16]));
			
			final byte computedClientCryptogram[] = cbcCipher.doFinal(cryptogramInput);

			if (logger.isTraceEnabled())
				{
				logger.trace("clientCryptoGram computed: {}", Bytes.toHexString(computedClientCryptogram));
				logger.trace("clientCryptoGram sent by client: {}", Bytes.toHexString(ccryptData.clientCryptoGram));
				}
			
			if (computedClientCryptogram.length != 16)
				 throw new HandshakingOSDPMessageException("Computed clientCryptoGram length is "
				 	+ computedClientCryptogram.length +" and not 16");
			 
			 // Any mismatching byte aborts the handshake before the MAC keys are derived or the
			 // server cryptogram is produced.
			 for (int idx = 0; idx < 16; ++idx)
			 	if (ccryptData.clientCryptoGram[idx] != computedClientCryptogram[idx])
					 throw new HandshakingOSDPMessageException("Computed clientCryptoGram does not match what Reader sent");

			// Step 3: compute the first MAC key
			//
			// s_mac1 = AES-128{KEY}([01 01][serverRandom 0-5][0*8]) 
			byte mac1Input[] = new byte[16];
			mac1Input[0] = 0x01;
			mac1Input[1] = 0x01;
			System.arraycopy(serverRandomNumber, 0, mac1Input, 2, 6);
			
			// The ECB cipher is re-initialised before each derivation, and all three keys come
			// from the same master key.
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			final byte s_mac1[] = ecbCipher.doFinal(mac1Input);
			
			if (s_mac1.length != 16)
			 throw new HandshakingOSDPMessageException("Computed s_mac1 key length is "+ s_mac1.length +" and not 16");
			
			if (logger.isTraceEnabled())
				{
				logger.trace("s_mac1 computed");
				}
	
			this.mac1Key = new SecretKeySpec(s_mac1, "AES");
			
			// Step 4: compute the second MAC key
			//
			// s_mac2 = AES-128{KEY}([01 02][serverRandom 0-5][0*8]) 
			byte mac2Input[] = new byte[16];
			mac2Input[0] = 0x01;
			mac2Input[1] = 0x02;
			System.arraycopy(serverRandomNumber, 0, mac2Input, 2, 6);
			
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			final byte s_mac2[] = ecbCipher.doFinal(mac2Input);
			
			if (s_mac2.length != 16)
			 throw new HandshakingOSDPMessageException("Computed s_mac2 key length is "+ s_mac2.length +" and not 16");
			
			if (logger.isTraceEnabled())
				{
				logger.trace("s_mac2 computed");
				}
	
			this.mac2Key = new SecretKeySpec(s_mac2, "AES");
			
			// Step 5: compute the serverCryptogram for the Reader
			//
			// serverCryptogram = AES-128-CBC{s_enc}(clientRandom || serverRandom)
			byte serverCryptogramInput[] = new byte[16];
			System.arraycopy(clientRandomNumber, 0, serverCryptogramInput, 0, 8);
			System.arraycopy(serverRandomNumber, 0, serverCryptogramInput, 8, 8);
			
			cbcCipher.init(Cipher.ENCRYPT_MODE, this.encKey, new IvParameterSpec(new byte[16]));
			
			final byte computedServerCryptogram[] = cbcCipher.doFinal(serverCryptogramInput);

			if (computedServerCryptogram.length != 16)
				 throw new HandshakingOSDPMessageException("Computed serverCryptogram key length is "+ computedServerCryptogram.length
				 	+" and not 16");
			
			// The cryptogram is stored here because validateRmacIPacket later derives the expected
			// initial RMAC from it.
			System.arraycopy(computedServerCryptogram, 0, this.serverCryptogram, 0, 16);
			
			if (logger.isTraceEnabled())
				{
				logger.trace("serverCryptogram computed: {}", Bytes.toHexString(this.serverCryptogram));
				}
	
			
			// use the data object for the SCRYPT packet
			ServerCryptogramCommand scryptData = new ServerCryptogramCommand(serverCryptogram);
			
			// record the packet information
			OSDPPacket packet = new OSDPPacket();
			packet.addr = addr;
			packet.commandCode = CommandCode.SCRYPT;
			packet.data = scryptData;
			
			return packet;
			}
		catch (HandshakingOSDPMessageException e)
			{
			// rethrow our own exceptions without modification
			throw e;
			}
		catch (Exception e)
			{
			throw new HandshakingOSDPMessageException("Error generating SCRYPT packet: " + e.getMessage(), e);
			}
		}


	/**
	 * Using what the Reader returned, validate that our version of things lines up with it.
	 * 
	 * @param addr contains the address that should be expected to be returned from
	 * @param rmacIReply the packet that came back from the SCRYPT command
	 * 
	 * @exception OSDPMessageException when something happened that caused a problem building the packet or reading it.
	 * 
	 * @exception HandshakingOSDPMessageException when something happened that prevented secure channel handshaking from
	 * happening.  This is public so that test classes can recognize it.
	 */
	public void validateRmacIPacket(byte addr, OSDPPacket rmacIReply)
	    throws OSDPMessageException
		{
		// securityBlock first for the sqn and security level
		if (rmacIReply.securityBlock == null)
			throw new HandshakingOSDPMessageException("No securityBlock for RMAC_I reply");
		
		// Only an SCS_14 block whose single data byte is 1 counts as a successful handshake reply.
		if (rmacIReply.securityBlock.type != SecurityBlockType.SCS_14)
			throw new HandshakingOSDPMessageException("Invalid SecurityBlockType for RMAC_I reply");
		
		if (rmacIReply.securityBlock.data == null
			|| rmacIReply.securityBlock.data.length != 1)
			throw new HandshakingOSDPMessageException("Invalid SecurityBlock data length for RMAC_I reply");
		
		if (rmacIReply.securityBlock.data[0] != 1)
			throw new HandshakingOSDPMessageException("SecurityBlock data value for RMAC_I reply indicates handshaking failure");
			
		// then the data
		if (!(rmacIReply.data instanceof InitialRMAC))
			throw new HandshakingOSDPMessageException("No InitialRMAC data for RMAC_I reply");
		
		final InitialRMAC rmacIData = (InitialRMAC)rmacIReply.data;
		
		// Now take the serverCryptogram and prepare our RMAC1 to match it
		try
			{
			// Step 6.1: first pass over the serverCryptogram
			//
			// RMAC' = AES-128-CBC{s_mac1}(serverCryptogram) 
			
			final Cipher mac1Cipher = Cipher.getInstance("AES/CBC/NoPadding");
			mac1Cipher.init(Cipher.ENCRYPT_MODE, this.mac1Key, new IvParameterSpec(new byte[16]));
			
			// The initial RMAC is two chained single-block encryptions: first under mac1Key, then
			// under mac2Key.
			byte rmac1Phase1[] = mac1Cipher.doFinal(serverCryptogram);
	
			if (rmac1Phase1.length != 16)
				throw new HandshakingOSDPMessageException("Computed RMAC1phase1 length is "+ rmac1Phase1.length +" and not 16");
			
			// Step 6.2: final computation of the initial RMAC
			//
			// RMAC_I = AES-128-CBC{s_mac2}(RMAC') 
			
			final Cipher mac2Cipher = Cipher.getInstance("AES/CBC/NoPadding");
			mac2Cipher.init(Cipher.ENCRYPT_MODE, this.mac2Key, new IvParameterSpec(new byte[16]));
			
			byte rmac1Final[] = mac2Cipher.doFinal(rmac1Phase1);
	
			if (rmac1Final.length != 16)
				throw new HandshakingOSDPMessageException("Computed RMAC1final length is "+ rmac1Final.length +" and not 16");
			
			for (int idx = 0; idx < 16; ++idx)
			 	if (rmacIData.rMAC[idx] != rmac1Final[idx])
					 throw new HandshakingOSDPMessageException("Computed RMAC_I does not match what Reader sent");
			
			/*
			 * If we got to this point then we cleared all the checks and we can mark the secure channel as established
			 * for this connection
			 */
			
			System.arraycopy(rmac1Final, 0, theirLastMAC, 0, 16);
			// The session is marked established only after every check has passed.
			this.secureChannelSessionEstablished = true;
			logger.debug("Successful secure channel handshaking, addr: {}", addr);
			}
		catch (HandshakingOSDPMessageException e)
			{
			// rethrow our own exceptions without modification
			throw e;
			}
		catch (Exception e)
			{
			throw new HandshakingOSDPMessageException("Error validating RMAC_I packet: " + e.getMessage(), e);
			}
		}
	/**
	 * Handler for security and control to set whatever fields in the _OSDPPacket_ are needed once all other fields
	 * have been set. Note that we do not set the mac or message here, as that changes depending on whether this is
	 * and incoming or outgoing message, and the sequence number, once it is set, does not get touched.
	 * 
	 * @param packet the OSDPPacket that is going to be sent out or is being processed from a Reader device
	 * 
	 * @exception OSDPMessageException if there is a problem associated with the (command or reply) code in packet
	 */
	public void setPacketSecurityAndControl(OSDPPacket packet)
	    throws OSDPMessageException
		{
		// CRC is always on once the secure channel is established, otherwise it follows "readerSupportsCRC"
		if (this.secureChannelSessionEstablished)
			packet.ctrl.crc = true;
		else
			// we default to CRC bit being true unless it has been recorded that the Reader does not support it
			packet.ctrl.crc = readerSupportsCRC.orElse(true);

		// securityBlock first for the sqn and security level
		if (
		  (
		    ! this.secureChannelSessionEstablished
		  )
		    &&
		  ( 
		    packet.commandCode == null
		  || 
		    (
		      packet.commandCode != CommandCode.CHLNG
		    &&
		      packet.commandCode != CommandCode.SCRYPT
		    )
		  )
		    &&
		  ( 
	        packet.replyCode == null
	      || 
	        (
	          packet.replyCode != ReplyCode.CCRYPT
	        &&
	          packet.replyCode != ReplyCode.RMAC_I
	        )
	     )
		)
			{
			// we are not in the process of establishing a secure channel, so we are not using any security blocks
			packet.ctrl.scb=false;
			}
		else
			{
			// we are in the process of establishing a secure channel or have established it
			packet.ctrl.scb=true;
			
			// If a command code is present it decides the block, and reply codes are consulted
			// only when no command code is set.
			if (packet.commandCode != null)
				{
	        //
	        // Different command types have different rules for the security block, so each one is handled separately.
	        // First set up the security block for all the commands we currently support
	        //
	        switch (packet.commandCode)
	            {
	            case POLL:
	            case LSTAT:
		        case OSTAT:
		        case RSTAT:
		        case ISTAT:
	            case OUT:
		        case LED:
		        case BUZ:
		        case TEXT:
				case ID:
				case CAP:
		        case KEYSET:
					// no security block data fields
					packet.securityBlock = new OSDPPacket.SecurityBlock();
					// Status queries get SCS_15, which carries a MAC only. The other listed
					// commands get SCS_17, which also has its payload encrypted in encryptData.
					packet.securityBlock.type = (packet.commandCode == CommandCode.POLL
					    || packet.commandCode == CommandCode.LSTAT
					    || packet.commandCode == CommandCode.OSTAT
					    || packet.commandCode == CommandCode.RSTAT
					    || packet.commandCode == CommandCode.ISTAT)
						? SecurityBlockType.SCS_15 : SecurityBlockType.SCS_17;
					packet.securityBlock.data = new byte[0];
	                break;
	        	case CHLNG:
					final byte chlngSecData[] = new byte[1];
					// The data byte is 0 when the default key is in use and 1 for a configured
					// key, and the same rule applies to SCRYPT and CCRYPT.
					chlngSecData[0]=(this.channelType == OSDPChannelType.SecureChannelSCBKD ? (byte)0 : (byte)1);
					packet.securityBlock = new OSDPPacket.SecurityBlock();
				    packet.securityBlock.type = SecurityBlockType.SCS_11;
				    packet.securityBlock.data = chlngSecData;
	            	break;
	        	case SCRYPT:
					final byte scryptSecData[] = new byte[1];
					scryptSecData[0]=(this.channelType == OSDPChannelType.SecureChannelSCBKD ? (byte)0 : (byte)1);
		        	packet.securityBlock = new OSDPPacket.SecurityBlock();
				    packet.securityBlock.type = SecurityBlockType.SCS_13;
				    packet.securityBlock.data = scryptSecData;
	            	break;
				default:
					// A command without a case here cannot be sent over an established secure
					// channel.
					throw new OSDPMessageException("Unsupported command code for secure channel");
	            }
				}
	        else if (packet.replyCode != null)
		        //
		        // Different Reply types have different rules for the security block, so each one is handled separately.
		        //
		        switch (packet.replyCode)
		            {
		        	case CCRYPT:
						final byte ccryptSecData[] = new byte[1];
						ccryptSecData[0]=(this.channelType == OSDPChannelType.SecureChannelSCBKD ? (byte)0 : (byte)1);
						packet.securityBlock = new OSDPPacket.SecurityBlock();
					    packet.securityBlock.type = SecurityBlockType.SCS_12;
					    packet.securityBlock.data = ccryptSecData;
		            	break;
		        	case RMAC_I:
			        	final byte rmacISecData[]=new byte[1];
			        	rmacISecData[0] = 01; // success as this has already passed checks
			        	packet.securityBlock = new OSDPPacket.SecurityBlock();
						packet.securityBlock.type = SecurityBlockType.SCS_14;
						packet.securityBlock.data = rmacISecData;
		        		break;
		        	case ACK:
		            case NAK:
		        		// no security block data fields
		        	    packet.securityBlock = new OSDPPacket.SecurityBlock();
		        	    packet.securityBlock.type = SecurityBlockType.SCS_16;
		        	    packet.securityBlock.data = new byte[0];
		        	    break;
		            case LSTATR:
		    	    case ISTATR:
			        case OSTATR:
				    case RSTATR:
				    case RAW:
				    case FMT:
				    case KPD:
		            case COM:
		            case BIOREADR:
		        	case FPMATCHR:
					case PDID:
					case PDCAP:
				    case MFGREP:
		            // Any reply not listed above also falls into SCS_18, so its payload is
		            // encrypted and MACed.
		            default:
						// no security block data fields
		        	    packet.securityBlock = new OSDPPacket.SecurityBlock();
		        	    packet.securityBlock.type = SecurityBlockType.SCS_18;
		        	    packet.securityBlock.data = new byte[0];
		        	    break;
		            }		    	
			}
		}
	
	public int macLength(OSDPPacket packet)
		{
		// Only SCS_15 to SCS_18 blocks carry a 4-byte MAC. Handshake blocks SCS_11 to SCS_14 and
		// packets without SCB carry none.
		if (packet.ctrl.scb && packet.securityBlock !=  null)
			{
			SecurityBlockType t = packet.securityBlock.type;
			if ((t == SecurityBlockType.SCS_15) || (t == SecurityBlockType.SCS_16 || (t == SecurityBlockType.SCS_17) || (t== SecurityBlockType.SCS_18)))
				return 4;
			}
		return 0;
		}

	public boolean setPacketMac(OSDPPacket packet, String bytes)
	    throws OSDPMessageException
		{
		boolean added = false;

		if (packet.ctrl.scb && packet.securityBlock != null)
			{
			// Add the MAC only for the security block types that carry one
			SecurityBlockType t = packet.securityBlock.type;
			if (t == SecurityBlockType.SCS_15
				|| t == SecurityBlockType.SCS_16
				|| t == SecurityBlockType.SCS_17
				|| t == SecurityBlockType.SCS_18)
				{
				try
					{
					// The outgoing MAC chains from theirLastMAC. The full 16-byte result is kept
					// as ourLastMAC for the next check, while only four bytes go on the wire.
					byte computedMac[] = computeMacBytes(bytes.getBytes("ISO-8859-1"),theirLastMAC);
					System.arraycopy(computedMac, 0, ourLastMAC, 0, Math.min(computedMac.length,16));
					
					packet.mac = Arrays.copyOf(computedMac, Math.min(4, computedMac.length));
				
					added = true;
					}
				catch (Exception e)
					{
					// A failed MAC computation is reported through the false return value and is
					// not thrown. The packet is then left without a MAC.
					added = false;
					}
				}
			}
		
		return added;
		}
	
	public boolean validateIncomingMac(OSDPPacket packet, byte[] packetBytes)
	    throws OSDPMessageException
		{
		if (packet.ctrl.scb && packet.securityBlock != null)
			{
			// Only the security block types that carry a MAC are checked
			SecurityBlockType t = packet.securityBlock.type;
			if (t == SecurityBlockType.SCS_15
				|| t == SecurityBlockType.SCS_17
				|| t == SecurityBlockType.SCS_16
				|| t == SecurityBlockType.SCS_18)
				{
				// The MAC check requires exactly four MAC bytes to be present before any
				// computation.
				if (packet.mac == null || packet.mac.length != 4)
					throw new OSDPMessageException("Missing or invalid MAC in command");
			
				try
					{
                 // The MAC is the last 4 bytes of packetBytes
                 final int macStartOffset = packetBytes.length - 4;
                 final byte[] bytesWithoutMac = Arrays.copyOf(packetBytes, macStartOffset);
					
					byte[] computedMac = computeMacBytes(bytesWithoutMac, ourLastMAC);
					
					for (int i = 0; i < 4; i++)
						{
						if (packet.mac[i] != computedMac[i])
							{
							if (logger.isDebugEnabled())
								logger.debug("validateIncomingMac: MAC mismatch at byte "+ i);
							
							return false;
							}
					 }
					
				 // theirLastMAC advances only after a full match, so a rejected packet leaves the
				 // chaining state unchanged.
				 System.arraycopy(computedMac, 0, theirLastMAC, 0, Math.min(computedMac.length, 16));
				
				 return true;
					}
				catch (Exception e)
					{
					logger.warn("validateIncomingMac: Exception during MAC validation", e);
					return false;
					}
				}
			}
		
		// packets without a MAC-carrying security block need no MAC check
		return true;
		}
	
	public String encryptData(OSDPPacket packet, String data)
	    throws OSDPMessageException
		{
		if (packet.ctrl.scb && packet.securityBlock != null)
			{
			// Only the security block types with an encrypted payload are encrypted
			if (packet.securityBlock.type == SecurityBlockType.SCS_17
				|| packet.securityBlock.type == SecurityBlockType.SCS_18)
				{
				try
					{
					byte[] paddedData = addDataPadding(data.getBytes("ISO-8859-1"));
					
					// The encryption IV is the bitwise complement of the last reply MAC.
					// decryptData builds its IV from the complement of ourLastMAC, so the two MAC
					// fields pair up across the directions.
					byte iv[] = new byte[16];
					for (int i = 0; i < 16; i++)
						iv[i] = (byte)~theirLastMAC[i];
					
					Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
					// The padded length is always a multiple of 16, which NoPadding CBC requires.
					cipher.init(Cipher.ENCRYPT_MODE, this.encKey, new IvParameterSpec(iv));
					
					byte[] encrypted = cipher.doFinal(paddedData);
					
					// ISO-8859-1 maps every byte value to one char and back, so the ciphertext
					// survives the round trip through a String.
					return new String(encrypted, "ISO-8859-1");
					}
				catch (Exception e)
					{
					throw new OSDPMessageException("Encryption failed: " + e.getMessage());
					}
				}
			}
		
		
		return data;
		}
	
	public String decryptData(byte[] data, int dataLength, OSDPPacket packet)
	    throws OSDPMessageException
		{
		// this doesn't look at the packets length fields, but rather the dataLength parameter
		
		if (packet.ctrl.scb && packet.securityBlock != null)
			{
			// Only the security block types with an encrypted payload are decrypted
			if (packet.securityBlock.type == SecurityBlockType.SCS_17
				|| packet.securityBlock.type == SecurityBlockType.SCS_18)
				{
				try
					{
					byte iv[] = new byte[16];
					
					for (int i = 0; i < 16; i++)
						iv[i] = (byte)~ourLastMAC[i];
					
					Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
					cipher.init(Cipher.DECRYPT_MODE, this.encKey, new IvParameterSpec(iv));
					
					byte[] dataToDecrypt;
					// Only the first dataLength bytes are decrypted. That length must be a
					// multiple of 16, or doFinal fails and the failure is rethrown as
					// OSDPMessageException.
					if (data.length == dataLength)
						dataToDecrypt = data;
					else
						dataToDecrypt = Arrays.copyOf(data, dataLength);
					
					byte[] decrypted = cipher.doFinal(dataToDecrypt);
					
					byte[] unpaddedData = removePadding(decrypted);
					
					return new String(unpaddedData, "ISO-8859-1");
					}
				catch (Exception e)
					{
					throw new OSDPMessageException("Decryption failed: " + e.getMessage());
					}
				}
			}
		
		// Packets without an encrypting security block are returned as plain text over the first
		// dataLength bytes.
		try
			{
			return new String(data,0,dataLength,"ISO-8859-1");
			}
		catch (Exception e)
			{
			// This falls back to the platform charset only if ISO-8859-1 decoding throws.
			return new String(data,0,dataLength);
			}
		}
	
	private byte[] computeMacBytes(byte[] inputBytes, byte[] initialIV)
	    throws Exception
		{
		final byte[] paddedBytes = addMacPadding(inputBytes);
        // The chaining value starts as a copy of the last MAC from the opposite direction, so each
        // MAC depends on the one before it. Callers must update ourLastMAC and theirLastMAC in the
        // same order on both ends.
        byte[] currentIV = Arrays.copyOf(initialIV, 16);
        byte[] result = new byte[16];
		
		// If the input is empty, the loop never runs and the returned block is the initial
		// all-zero result array.
		for (int offset = 0; offset < paddedBytes.length; offset += 16)
			{
			byte[] block = Arrays.copyOfRange(paddedBytes, offset, Math.min(offset + 16, paddedBytes.length));
			
			// Ensure block is exactly 16 bytes
			if (block.length < 16)
				{
				byte[] paddedBlock = new byte[16];
				System.arraycopy(block, 0, paddedBlock, 0, block.length);
				block = paddedBlock;
				}
			
			// XOR with IV
			for (int i = 0; i < 16; i++)
				block[i] ^= currentIV[i];
			
			// Select key: Key_MAC1 for all blocks but the last, Key_MAC2 for the final block
			SecretKeySpec keyToUse;
			// Every block except the last is encrypted with mac1Key, and the final block with
			// mac2Key. For a 32-byte input, the block at offset 0 uses mac1Key because 16 < 32,
			// and the block at offset 16 uses mac2Key because 32 is not < 32.
			if (offset + 16 < paddedBytes.length)
				keyToUse = this.mac1Key;
			else
				keyToUse = this.mac2Key;
			
			// Encrypt
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keyToUse);
			result = cipher.doFinal(block);
			
			// Next block's IV is the last ciphertext block
			currentIV = Arrays.copyOf(result, 16);
			}
		
		// Only the last cipher block is returned, and callers keep its first four bytes as the
		// on-wire MAC.
		return result;
		}
	
	/**
	 * Add padding for data encryption.
	 * Append 0x80 followed by zeros until length is multiple of 16.
	 * 
	 * @param data The data to pad
	 * @return Padded data
	 */
	private byte[] addDataPadding(byte[] data)
		{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		
		// Add 0x80
		baos.write(0x80);
		
		// Add 0x00 bytes until length is multiple of 16
		int remainder = baos.size() % 16;
		// The 0x80 byte is counted before the remainder is taken. For example, 5 data bytes plus
		// the marker make 6, so 10 zeros bring it to 16.
		if (remainder != 0) {
			int toAdd = 16 - remainder;
			for (int i = 0; i < toAdd; i++)
				baos.write(0x00);
			}
		
		return baos.toByteArray();
		}
	
	/**
	 * Add padding for MAC calculation.
	 * Append 0x80 followed by zeros only if not already multiple of 16.
	 * 
	 * @param data The data to pad
	 * @return Padded data
	 */
	private byte[] addMacPadding(byte[] data)
		{
		// Input whose length is already a multiple of 16 is passed through unpadded. For example,
		// 20 bytes gets 0x80 plus 11 zeros, giving 32 bytes.
		int remainder = data.length % 16;
		if (remainder == 0)
			return data; // No padding needed
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(data, 0, data.length);
		
		// Add 0x80
		baos.write(0x80);
		
		// Add 0x00 bytes to fill the block
		int toAdd = 16 - remainder - 1; // -1 for the 0x80 we just added
		for (int i = 0; i < toAdd; i++)
			baos.write(0x00);
		
		return baos.toByteArray();
		}
	
	/**
	 * Remove padding (0x80 0x00* pattern) from data.
	 * 
	 * @param data The padded data
	 * @return Data with padding removed
	 */
	private byte[] removePadding(byte[] data)
		{
		// Find the last 0x80 byte
		int paddingStart = -1;
		// The search runs from the end because the data itself may contain 0x80 bytes. Only the
		// last one can start the padding.
		for (int i = data.length - 1; i >= 0; i--)
			{
			if (data[i] == (byte)0x80)
				{
				paddingStart = i;
				break;
				}
			}
		
		// If there is no marker, or non-zero bytes follow it, the data is returned unchanged
		// rather than raising an error.
		if (paddingStart < 0)
			return data; // No padding found
		
		// Verify all bytes after 0x80 are 0x00
		for (int i = paddingStart + 1; i < data.length; i++)
			{
			if (data[i] != 0x00)
				return data; // Invalid padding, return as-is
			}
		
		// Return data up to the padding start
		byte[] result = new byte[paddingStart];
		System.arraycopy(data, 0, result, 0, paddingStart);
		return result;
		}

	// Client UID sent in the CCRYPT reply
	private static final byte[] PD_CUID = {(byte)0x5A, (byte)0x39, (byte)0x53, (byte)0x49, (byte)0x4D, (byte)0x00, (byte)0x00, (byte)0x01};

	//	Handle incoming CHLNG (Challenge) command and generate CCRYPT (Client Cryptogram) response.
	//
	public OSDPPacket handleCHLNGCommand(byte addr, OSDPPacket chlngPacket)
	    throws OSDPMessageException
		{
		if (!(chlngPacket.data instanceof ChallengeCommand))
			throw new HandshakingOSDPMessageException("No ChallengeCommand data for CHLNG packet");
		
		ChallengeCommand chlngData = (ChallengeCommand)chlngPacket.data;
		
		try
			{
			// Store server random number from challenge
			System.arraycopy(chlngData.serverRandomNumber, 0, serverRandomNumber, 0, 8);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: serverRandomNumber={}", Bytes.toHexString(serverRandomNumber));
			
			// Generate client random number
			secureRandom.nextBytes(clientRandomNumber);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: clientRandomNumber={}", Bytes.toHexString(clientRandomNumber));
			
			// Use default key (SCBK-D)
			byte masterKeyToUse[] = defaultSCBKDVec();
			
			final SecretKeySpec _defaultMasterKeySpec = new SecretKeySpec(masterKeyToUse, "AES");
			final Cipher ecbCipher = Cipher.getInstance("AES/ECB/NoPadding");
			
			// Compute secure channel keys (same as Reader side)
			// s_enc = AES-128{KEY}([01 82][serverRandom 0-5][0*8])
			byte encInput[] = new byte[16];
			encInput[0] = 0x01;
			encInput[1] = (byte)0x82;
			System.arraycopy(serverRandomNumber, 0, encInput, 2, 6);
			
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			final byte s_enc[] = ecbCipher.doFinal(encInput);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: s_enc computed");
			
			this.encKey = new SecretKeySpec(s_enc, "AES");
			
			// s_mac1 = AES-128{KEY}([01 01][serverRandom 0-5][0*8])
			byte mac1Input[] = new byte[16];
			mac1Input[0] = 0x01;
			mac1Input[1] = 0x01;
			System.arraycopy(serverRandomNumber, 0, mac1Input, 2, 6);
			
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			final byte s_mac1[] = ecbCipher.doFinal(mac1Input);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: s_mac1 computed");
			
			this.mac1Key = new SecretKeySpec(s_mac1, "AES");
			
			// s_mac2 = AES-128{KEY}([01 02][serverRandom 0-5][0*8])
			byte mac2Input[] = new byte[16];
			mac2Input[0] = 0x01;
			mac2Input[1] = 0x02;
			System.arraycopy(serverRandomNumber, 0, mac2Input, 2, 6);
			
			ecbCipher.init(Cipher.ENCRYPT_MODE, _defaultMasterKeySpec);
			final byte s_mac2[] = ecbCipher.doFinal(mac2Input);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: s_mac2 computed");
			
			this.mac2Key = new SecretKeySpec(s_mac2, "AES");
			
			// Compute client cryptogram
			// clientCryptogram = AES-128-CBC{s_enc}(serverRandom || clientRandom)
			byte cryptogramInput[] = new byte[16];
			System.arraycopy(serverRandomNumber, 0, cryptogramInput, 0, 8);
			System.arraycopy(clientRandomNumber, 0, cryptogramInput, 8, 8);
			
			final Cipher cbcCipher = Cipher.getInstance("AES/CBC/NoPadding");
			cbcCipher.init(Cipher.ENCRYPT_MODE, this.encKey, new IvParameterSpec(new byte[16]));
			
			final byte computedClientCryptogram[] = cbcCipher.doFinal(cryptogramInput);
			System.arraycopy(computedClientCryptogram, 0, this.clientCryptogram, 0, 16);
			
			if (logger.isTraceEnabled())
				logger.trace("handleCHLNG: clientCryptogram={}", Bytes.toHexString(this.clientCryptogram));
			
			// Create CCRYPT response packet
			ClientRandomNumber ccryptData = new ClientRandomNumber(PD_CUID, clientRandomNumber, clientCryptogram);
			
			OSDPPacket packet = new OSDPPacket();
			// The high address bit marks the packet as a reply.
			packet.addr = (byte)(addr | 0x80); // Set direction bit for reply
			// The reply reuses the sequence number of the command it answers.
			packet.ctrl = new OSDPPacket.Control(chlngPacket.ctrl.sqn);
			packet.ctrl.crc = true;
			packet.ctrl.scb = true;
			packet.replyCode = ReplyCode.CCRYPT;
			packet.data = ccryptData;
			
			// security block data 0: the default key (SCBK-D) is in use
			final byte ccryptSecData[] = new byte[1];
			ccryptSecData[0] = 0;
			packet.securityBlock = new OSDPPacket.SecurityBlock();
			packet.securityBlock.type = SecurityBlockType.SCS_12;
			packet.securityBlock.data = ccryptSecData;
			
			logger.info("handleCHLNG: sending CCRYPT response");
			
			return packet;
			}
		catch (Exception e)
			{
			throw new HandshakingOSDPMessageException("Error handling CHLNG packet: " + e.getMessage(), e);
			}
		}
	
	// Handle incoming SCRYPT (Server Cryptogram) command from Reader and generate RMAC_I response.
	//
	public OSDPPacket handleSCRYPTCommand(byte addr, OSDPPacket scryptPacket)
	    throws OSDPMessageException
		{
		if (!(scryptPacket.data instanceof ServerCryptogramCommand))
			throw new HandshakingOSDPMessageException("No ServerCryptogramCommand data for SCRYPT packet");
		
		ServerCryptogramCommand scryptData = (ServerCryptogramCommand)scryptPacket.data;
		
		try
			{
			if (logger.isTraceEnabled())
				logger.trace("handleSCRYPT: serverCryptogram={}", Bytes.toHexString(scryptData.serverCryptogram));
			
			// Verify server cryptogram
			// Expected: serverCryptogram = AES-128-CBC{s_enc}(clientRandom || serverRandom)
			byte cryptogramInput[] = new byte[16];
			// The expected value uses the random numbers and encKey stored by handleCHLNGCommand,
			// so a CHLNG must be handled before the SCRYPT.
			System.arraycopy(clientRandomNumber, 0, cryptogramInput, 0, 8);
			System.arraycopy(serverRandomNumber, 0, cryptogramInput, 8, 8);
			
			final Cipher cbcCipher = Cipher.getInstance("AES/CBC/NoPadding");
			cbcCipher.init(Cipher.ENCRYPT_MODE, this.encKey, new IvParameterSpec(new byte[16]));
			
			final byte expectedCryptogram[] = cbcCipher.doFinal(cryptogramInput);
			
			if (logger.isTraceEnabled())
				logger.trace("handleSCRYPT: expectedServerCryptogram={}", Bytes.toHexString(expectedCryptogram));
			
			// Check cryptograms match
			for (int idx = 0; idx < 16; ++idx)
				if (scryptData.serverCryptogram[idx] != expectedCryptogram[idx])
					throw new HandshakingOSDPMessageException("Server cryptogram verification failed");
			
			logger.info("handleSCRYPT: server cryptogram verified");
			
			// Store server cryptogram
			System.arraycopy(scryptData.serverCryptogram, 0, this.serverCryptogram, 0, 16);
			
			// Compute initial R-MAC
			// Step 1: RMAC' = AES-128-CBC{MAC1}(serverCryptogram)
			final Cipher mac1Cipher = Cipher.getInstance("AES/CBC/NoPadding");
			mac1Cipher.init(Cipher.ENCRYPT_MODE, this.mac1Key, new IvParameterSpec(new byte[16]));
			final byte rmacPhase1[] = mac1Cipher.doFinal(this.serverCryptogram);
			
			// Step 2: RMAC_I = AES-128{MAC2}(RMAC')
			final Cipher mac2Cipher = Cipher.getInstance("AES/CBC/NoPadding");
			mac2Cipher.init(Cipher.ENCRYPT_MODE, this.mac2Key, new IvParameterSpec(new byte[16]));
			final byte rmacFinal[] = mac2Cipher.doFinal(rmacPhase1);
			
			if (logger.isTraceEnabled())
				logger.trace("handleSCRYPT: RMAC_I={}", Bytes.toHexString(rmacFinal));
			
			// Store our MAC for subsequent use
			System.arraycopy(rmacFinal, 0, ourLastMAC, 0, 16);
			
			// Mark session as established
			this.secureChannelSessionEstablished = true;
			logger.info("handleSCRYPT: secure channel established");
			
			// Create RMAC_I response packet
			InitialRMAC rmacData = new InitialRMAC(rmacFinal);
			
			OSDPPacket packet = new OSDPPacket();
			packet.addr = (byte)(addr | 0x80);
			packet.ctrl = new OSDPPacket.Control(scryptPacket.ctrl.sqn);
			packet.ctrl.crc = true;
			packet.ctrl.scb = true;
			packet.replyCode = ReplyCode.RMAC_I;
			packet.data = rmacData;
			
			final byte rmacISecData[] = new byte[1];
			rmacISecData[0] = 1; // success
			packet.securityBlock = new OSDPPacket.SecurityBlock();
			packet.securityBlock.type = SecurityBlockType.SCS_14;
			packet.securityBlock.data = rmacISecData;
			
			return packet;
			}
		catch (HandshakingOSDPMessageException e)
			{
			throw e;
			}
		catch (Exception e)
			{
			throw new HandshakingOSDPMessageException("Error handling SCRYPT packet: " + e.getMessage(), e);
			}
		}

	}
