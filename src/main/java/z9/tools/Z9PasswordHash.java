/*
 * Prints the hex hash that UserWithEncryptedPass builds from a username given as the first
 * argument and a password read interactively. The output has the same form main in
 * Z9PasswordChange builds from -password, so it can be passed there as -passwordHash.
 */
package z9.tools;

import java.io.BufferedReader;
import java.io.Console;
import java.io.InputStreamReader;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.UserWithEncryptedPass;
import z9.util.Bytes;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public final class Z9PasswordHash {

    private Z9PasswordHash() {
    }

    public static void main(String[] args) {
        try {
            // Exit -1 for a missing username, -2 for mismatched entries, and 1 for any thrown
            // error.
            if (args.length < 1) {
                System.err.println("Usage: username");
                System.exit(-1);
            }

            String username = args[0];
            String password;

            String prompt = "Password:";
            Console console = System.console();
            // With a console, the password is read twice without echo and both entries must match.
            // With no console, such as piped input, one line is read from stdin with no
            // confirmation.
            if (console != null) {
                char[] passwordChars = console.readPassword("%s", prompt);
                char[] confirmPasswordChars = console.readPassword("%s", "Confirm Password:");
                password = new String(passwordChars);
                String confirmPassword = new String(confirmPasswordChars);
                if (!password.equals(confirmPassword)) {
                    System.err.println("Password and Confirm Password do not match");
                    System.exit(-2);
                }

            } else {
                System.out.print(prompt);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(System.in));
                password = bufferedReader.readLine();
            }

            System.out.println("Hash:");

            System.out.println(Bytes.toHexString(UserWithEncryptedPass.hash(username, password)));

        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
