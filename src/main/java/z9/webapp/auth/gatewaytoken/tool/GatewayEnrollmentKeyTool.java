/*
 * Command-line tool with two modes chosen by the first argument: writing a fresh RSA-2048 key pair
 * as two PEM files, or minting a signed gateway enrollment token from a PEM private key. parseOpts
 * turns the remaining --name=value arguments into a map, and required pulls mandatory values from
 * it. It fails fast when a value is absent or blank.
 */
package z9.webapp.auth.gatewaytoken.tool;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import z9.webapp.auth.apitoken.PemRsaPrivateKey;
import z9.webapp.auth.gatewaytoken.GatewayEnrollmentTokenSigner;

/**
 * Offline key/token tool for gateway enrollment tokens.
 *
 * Modes:
 *
 *   java GatewayEnrollmentKeyTool genkeypair --privateOut=<file> --publicOut=<file>
 *     Generates an RSA-2048 keypair, written as PEM (PKCS#8 private key).
 *
 *   java GatewayEnrollmentKeyTool mint --privateKey=<file> --gatewayId=<id>
 *       --tenant=<accountUuid> [--ttlMinutes=15] [--tokenId=<id>] [--out=<file>]
 *     Mints an enrollment JWT and either prints it to stdout or writes it to --out.
 */
public final class GatewayEnrollmentKeyTool
{
	private GatewayEnrollmentKeyTool()
	{
	}

	public static void main(String[] args) throws Exception
	{
		// With no arguments there is no command to dispatch on, so only usage is printed; an
		// unknown command also falls through to usage.
		if (args.length == 0) {
			usage();
			return;
		}

		String command = args[0];
		Map<String,String> opts = parseOpts(args);

		if ("genkeypair".equals(command)) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair kp = gen.generateKeyPair();
			// getEncoded gives X.509 SubjectPublicKeyInfo DER for the public key and PKCS#8 DER
			// for the private key. The public file is written first, so a missing --privateOut
			// fails only after that file exists.
			writePem(new File(required(opts, "publicOut")), "PUBLIC KEY", kp.getPublic().getEncoded());
			writePem(new File(required(opts, "privateOut")), "PRIVATE KEY", kp.getPrivate().getEncoded());
			System.out.println("Wrote public key to " + opts.get("publicOut") + " and private key to " + opts.get("privateOut"));
			System.out.println("The private key belongs in the cloud Flex environment's secret store; the public key belongs in the tunnel-service config secret. Do not commit either.");

		} else if ("mint".equals(command)) {
			RSAPrivateKey privateKey = PemRsaPrivateKey.load(new File(required(opts, "privateKey")));
			String gatewayId = required(opts, "gatewayId");
			String tenant = required(opts, "tenant");
			// Only presence is checked, so a bare --tokenId becomes an empty id, while an absent
			// one gets a fresh random UUID.
			String tokenId = opts.containsKey("tokenId") ? opts.get("tokenId") : UUID.randomUUID().toString();
			// A non-numeric value makes Integer.parseInt throw NumberFormatException before
			// anything is signed.
			int ttlMinutes = opts.containsKey("ttlMinutes") ? Integer.parseInt(opts.get("ttlMinutes")) : 15;
			String jwt = new GatewayEnrollmentTokenSigner(privateKey).mint(gatewayId, tenant, tokenId, new Date(), ttlMinutes);

			if (opts.containsKey("out")) {
				Files.write(new File(opts.get("out")).toPath(), jwt.getBytes(StandardCharsets.US_ASCII));
				System.out.println("Wrote token to " + opts.get("out"));
			} else {
				System.out.println(jwt);
			}

		} else {
			usage();
		}
	}

	private static void writePem(@NonNull File file, @NonNull String type, @NonNull byte[] der) throws Exception
	{
		// The MIME encoder wraps the body at 76 characters with CRLF separators, so body lines end
		// in \r\n and the armor lines in \n.
		String body = Base64.getMimeEncoder().encodeToString(der);
		String pem = "-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n";
		Files.write(file.toPath(), pem.getBytes(StandardCharsets.US_ASCII));
	}

	private static @NonNull Map<String,String> parseOpts(@NonNull String[] args)
	{
		Map<String,String> opts = new HashMap<>();
		// Index 1 skips the command word; arguments without a leading -- are ignored and a
		// repeated option keeps its last value.
		for (int i = 1; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("--")) {
				// Only the first '=' splits, so --out=a=b gives key out and value a=b; a flag
				// without '=' maps to an empty string, which required rejects.
				int eq = arg.indexOf('=');
				if (eq < 0) {
					opts.put(arg.substring(2), "");
				} else {
					opts.put(arg.substring(2, eq), arg.substring(eq + 1));
				}
			}
		}
		return opts;
	}

	private static @NonNull String required(@NonNull Map<String,String> opts, @NonNull String name)
	{
		String value = opts.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("--" + name + " is required");
		}
		return value;
	}

	private static void usage()
	{
		System.out.println("Usage:");
		System.out.println("  genkeypair --privateOut=<path> --publicOut=<path>");
		System.out.println("  mint --privateKey=<path> --gatewayId=<id> --tenant=<accountUuid> [--ttlMinutes=15] [--tokenId=<id>] [--out=<path>]");
	}
}
