/*
 * Serves administrator endpoints for certificate keystores. The import route takes a multipart
 * upload, writes the first .pem or .pfx file into a fresh temp folder and converts it into a
 * temporary JKS keystore under the configured keystore password. It then validates that keystore
 * with WebServerKeystoreCheck, copies the live keystore to a .bak file, overwrites the live one
 * and asks the daemon to restart. The list, show and download routes for the https, identity and
 * spcore keystores pick a KeystoreConfig by subfolder name, extract its certificate into cert.crt
 * in a new temp folder and hand that folder to JsonApiFileOps. Temp files and folders are queued
 * on the per-request Runnable list for deletion.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.config.KeystoreConfig;
import z9.config.WebServerConfig;
import z9.drivers.policy.executors.mail.DeleteFileRunnable;
import z9.om.cred.priv.AppPrivRole;
import z9.util.HTTP;
import z9.util.KeystoreUtil;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.NotFoundException;
import z9.webserver.WebServerKeystoreCheck;

public final class KeysHandler
        extends BaseHandler {

    @SuppressWarnings("FieldCanBeLocal")
    private static final Logger logger = LogManager.getLogger(KeysHandler.class);

    /**
     * Each of these names does two jobs: it is the key that getKeystoreConfig switches on, and it
     * is the prefix of the temp directory created for that keystore.
     */
    private static final String KeySubFolder_HTTPS = "https";
    private static final String KeySubFolder_IDENTITY = "identity";
    private static final String KeySubFolder_SPCORE = "spcore";

    private final JsonApiCrudOps crud;
    /**
     * File listing, showing and downloading are delegated here, so this class only has to produce
     * a folder containing the extracted certificate.
     */
    private final JsonApiFileOps fileOps;

    public KeysHandler(@NonNull JsonServletCore core,
                       @NonNull JsonApiCrudOps crud,
                       @NonNull JsonApiFileOps fileOps) {
        super(core);
        this.crud = crud;
        this.fileOps = fileOps;
    }

    @JsonMethod("/keys/https/import")
    public JSONObject keysHttpsImport(HttpServletRequest request,
                                      WebAppAuthenticatedUser u,
                                      WebAppRestrictionEnforcer e,
                                      Session s, List<Runnable> c) throws Exception {
        // The HTTPS check runs before authorization, so over plain HTTP every caller gets
        // not-found whatever their role, and neither password is ever read from such a request.
        if (!crud.getWebServerConfig().isUseHttps()) {
            throw new NotFoundException("Not allowed over HTTP");
        }

        // Import uses the plain authorization check, unlike the read routes below, which call
        // verifyAuthorizationIgnoreBindingDetails.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

        String folderPath = System.getProperty("java.io.tmpdir");
        JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
        List<DiskFileItem> items;
        try {
            // Malformed multipart bodies surface as BadRequestException, so the client gets a
            // request error rather than a server error.
            items = upload.parseRequest(request);
        } catch (FileUploadException ex) {
            throw new BadRequestException(ex);
        }
        logger.info(JsonServletCore.logPrefix(u) + "keysHttpsImport: " + items.size() + " items");

        File file = null;
        for (DiskFileItem fi : items) {
            // Only the first non-form item is considered. If that item is not a .pem or .pfx file
            // the whole request fails; the match is case-sensitive, so "server.PEM" is rejected.
            if (fi.isFormField()) {
                // form fields are ignored
            } else {
                String fileName = fi.getName();
                if (fileName.endsWith(".pfx") || fileName.endsWith(".pem")) {
                    // valid filetype
                } else {
                    throw new BadRequestException("file must be a .pem or .pfx file");
                }
                // The size is read only for the log line below.
                long sizeInBytes = fi.getSize();
                // only the last path component, so the upload stays inside the temp folder
                File uploadFolder = Files.createTempDirectory(Paths.get(folderPath), KeySubFolder_HTTPS).toFile();
                file = new File(uploadFolder, new File(fileName).getName());
                // Cleanup is queued before the write, so the file and folder are removed even if
                // writing or any later step throws. The file is queued ahead of its folder, so if
                // the list runs in order the folder is empty by the time it is deleted.
                c.add(new DeleteFileRunnable(file));
                c.add(new DeleteFileRunnable(uploadFolder));
                fi.write(file.toPath());
                logger.info(JsonServletCore.logPrefix(u) + "Uploaded Filename: " + fileName + " sizeInBytes=" + sizeInBytes);
                break; // get first file only
            }
        }

        // A request with no file part, or only form fields, ends here.
        if (file == null) {
            throw new BadRequestException("No file");
        }

        // The server's configured keystore password is reused for the temporary keystore, so the
        // replacement opens with the password the server already uses. A missing value is a
        // configuration problem, hence RuntimeException rather than a client error.
        String keystorePassword = crud.getWebServerConfig().getKeystoreConfig().getKeystorePassword();
        if (NullSafe.isNullOrBlank(keystorePassword)) {
            throw new RuntimeException("Missing keystorePassword");
        }

        String keystore = crud.getWebServerConfig().getKeystoreConfig().getKeystore();
        if (NullSafe.isNullOrBlank(keystore)) {
            throw new RuntimeException("Missing keystore");
        }

        String certificatePassword;
        // The saved path keeps the uploaded extension, so this decides the format. A .pem upload
        // may omit certificatePassword (null is passed on), while a .pfx upload fails with a
        // request error if it is absent.
        if (file.getPath().endsWith(".pem")) {
            certificatePassword = HTTP.getOptionalStringParameter(request, "certificatePassword", null);
        } else {
            certificatePassword = HTTP.getRequiredStringParameter(request, "certificatePassword");
        }

        // createTempFile reserves a unique name, and delete then removes the empty file so the
        // import starts from a path with no file on it. deleteOnExit and the cleanup runnable both
        // remove whatever the import leaves there.
        File tempKeystore = File.createTempFile("keystore", ".jks");
        tempKeystore.deleteOnExit();
        tempKeystore.delete();
        c.add(new DeleteFileRunnable(tempKeystore));

        try {
            // Any conversion failure is logged with its stack trace and returned to the client as
            // a bad request that carries the exception text.
            KeystoreUtil.importPKCS12ToKeystore(file,
                    certificatePassword,
                    tempKeystore.getPath(),
                    keystorePassword);
        } catch (Exception ex) {
            logger.error(JsonServletCore.logPrefix(u) + ex, ex);
            throw new BadRequestException("importPKCS12ToKeystore failed: " + ex, ex);
        }

        // A throwaway config pointing at the temporary keystore lets the candidate be checked
        // before the live keystore is touched. If the check fails, the live file and its backup
        // are left exactly as they were.
        WebServerConfig validatingConfig = new WebServerConfig();
        validatingConfig.setUseHttps(true);
        validatingConfig.getKeystoreConfig().setKeystore(tempKeystore.getPath());
        validatingConfig.getKeystoreConfig().setKeystorePassword(keystorePassword);

        if (!WebServerKeystoreCheck.checkWebServerConfig(validatingConfig, logger)) {
            throw new BadRequestException("WebServerKeystoreCheck failed");
        }

        logger.info(JsonServletCore.logPrefix(u) + "Backing up " + keystore + " to " + keystore + ".bak");
        // The backup name is the keystore path plus ".bak" (for example ks.jks becomes
        // ks.jks.bak), and it is replaced on every import, so only the most recent previous
        // keystore is kept.
        Files.copy(Paths.get(keystore),
                Paths.get(keystore + ".bak"),
                StandardCopyOption.REPLACE_EXISTING);

        logger.info(JsonServletCore.logPrefix(u) + "Replacing " + keystore + " with imported one");
        // Overwriting happens only after a successful backup copy; if the backup throws, the live
        // keystore is not replaced.
        Files.copy(tempKeystore.toPath(),
                Paths.get(keystore),
                StandardCopyOption.REPLACE_EXISTING);

        // The new keystore is not loaded in-process; the restart requested here (argument 1000) is
        // what makes it take effect, which is why the response reports restarting rather than
        // success.
        crud.restartDaemon(1_000L);

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("restarting", true);
        return jsonResult;
    }

    /**
     * All nine read routes follow the same pattern: authorize, resolve the KeystoreConfig for
     * their subfolder, and pass its keystore path and password to the shared helper. For https the
     * config comes from getKeystoreConfig_HTTPS, not from the crud config that import writes to.
     */
    @JsonMethod("/keys/https/list")
    public Object keysList_HTTPS(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_HTTPS;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_HTTPS);
        return keysList_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/https/show")
    public Object keysShow_HTTPS(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_HTTPS;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_HTTPS);
        return keysShow_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/https/download")
    public Object keysDownload_HTTPS(HttpServletRequest request,
                                     WebAppAuthenticatedUser u,
                                     WebAppRestrictionEnforcer e,
                                     Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_HTTPS;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_HTTPS);
        return keysDownload_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    /**
     * The identity routes read the keystore named in the daemon's identity configuration.
     */
    @JsonMethod("/keys/identity/list")
    public Object keysList_IDENTITY(HttpServletRequest request,
                                    WebAppAuthenticatedUser u,
                                    WebAppRestrictionEnforcer e,
                                    Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_IDENTITY;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_IDENTITY);
        return keysList_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/identity/show")
    public Object keysShow_IDENTITY(HttpServletRequest request,
                                    WebAppAuthenticatedUser u,
                                    WebAppRestrictionEnforcer e,
                                    Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_IDENTITY;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_IDENTITY);
        return keysShow_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/identity/download")
    public Object keysDownload_IDENTITY(HttpServletRequest request,
                                        WebAppAuthenticatedUser u,
                                        WebAppRestrictionEnforcer e,
                                        Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_IDENTITY;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_IDENTITY);
        return keysDownload_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    /**
     * The spcore routes read the keystore named in the daemon's SP core driver configuration.
     */
    @JsonMethod("/keys/spcore/list")
    public Object keysList_SPCORE(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_SPCORE;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_SPCORE);
        return keysList_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/spcore/show")
    public Object keysShow_SPCORE(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_SPCORE;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_SPCORE);
        return keysShow_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    @JsonMethod("/keys/spcore/download")
    public Object keysDownload_SPCORE(HttpServletRequest request,
                                      WebAppAuthenticatedUser u,
                                      WebAppRestrictionEnforcer e,
                                      Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        String keySubFolder = KeySubFolder_SPCORE;
        KeystoreConfig kc = getKeystoreConfig(KeySubFolder_SPCORE);
        return keysDownload_Any(keySubFolder, kc.getKeystore(), kc.getKeystorePassword(), request, u, e, s, c);
    }

    /**
     * Maps a subfolder name to its config with exact string matches; any other name yields
     * NotFoundException. Every caller in this class passes one of the three constants.
     */
    private KeystoreConfig getKeystoreConfig(String keySubFolder) throws NotFoundException {
        if (keySubFolder.equals(KeySubFolder_HTTPS)) {
            return getKeystoreConfig_HTTPS();
        }
        if (keySubFolder.equals(KeySubFolder_IDENTITY)) {
            return getKeystoreConfig_IDENTITY();
        }
        if (keySubFolder.equals(KeySubFolder_SPCORE)) {
            return getKeystoreConfig_SPCORE();
        }
        throw new NotFoundException();
    }

    /**
     * The first web server config with HTTPS enabled wins, in the order the configuration lists
     * them; if none has HTTPS the routes answer not-found.
     */
    private KeystoreConfig getKeystoreConfig_HTTPS() throws NotFoundException {
        WebServerConfig httpsWebServerConfig = null;
        for (WebServerConfig wsc : core.daemonGlobals.daemonConfig.getWebAppConfig().getWebServerConfigs()) {
            if (wsc.isUseHttps()) {
                httpsWebServerConfig = wsc;
                break;
            }
        }
        if (httpsWebServerConfig == null) {
            throw new NotFoundException("No HTTPS WebServerConfig");
        }
        return httpsWebServerConfig.getKeystoreConfig();
    }

    private KeystoreConfig getKeystoreConfig_IDENTITY() throws NotFoundException {
        return core.daemonGlobals.daemonConfig.getIdentityConfig().getKeystoreConfig();
    }

    private KeystoreConfig getKeystoreConfig_SPCORE() throws NotFoundException {
        return core.daemonGlobals.daemonConfig.getSpCoreDriverConfig().getKeystoreConfig();
    }

    /**
     * The listing is filtered to ".crt", and the folder holds at most the single cert.crt, so the
     * result has either one entry or none.
     */
    private Object keysList_Any(String keySubFolder, String keystore, String keystorePassword,
                                HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s, List<Runnable> c) throws Exception {
        File tempFolder = keysAnyExtractCrtToTempFolder(keySubFolder, keystore, keystorePassword, c);
        return fileOps.doFileList(tempFolder.getPath(), ".crt", request, u, e, s, c);
    }

    private Object keysShow_Any(String keySubFolder, String keystore, String keystorePassword,
                                HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s, List<Runnable> c) throws Exception {
        File tempFolder = keysAnyExtractCrtToTempFolder(keySubFolder, keystore, keystorePassword, c);
        return fileOps.doFileShow(tempFolder.getPath(), request, u, e, s, c);
    }

    private Object keysDownload_Any(String keySubFolder, String keystore, String keystorePassword,
                                    HttpServletRequest request,
                                    WebAppAuthenticatedUser u,
                                    WebAppRestrictionEnforcer e,
                                    Session s, List<Runnable> c) throws Exception {
        File tempFolder = keysAnyExtractCrtToTempFolder(keySubFolder, keystore, keystorePassword, c);
        // Download goes through the same extraction, so the client always receives a freshly
        // extracted certificate, never the keystore itself.
        return fileOps.doFileDownload(tempFolder.getPath(), false, request, u, e, s, c);
    }

    private File keysAnyExtractCrtToTempFolder(String keySubFolder, String keystore, String keystorePassword,
                                               List<Runnable> cleanupRunnables) throws Exception {
        // A blank password or keystore path is reported as not-found, so an unconfigured keystore
        // looks to the client like a missing resource.
        if (NullSafe.isNullOrBlank(keystorePassword)) {
            throw new NotFoundException("Missing keystorePassword");
        }
        if (NullSafe.isNullOrBlank(keystore)) {
            throw new NotFoundException("Missing keystore");
        }
        // This createTempDirectory overload places the folder in the default temp directory, using
        // the subfolder name only as a prefix.
        File tempFolder = Files.createTempDirectory(keySubFolder).toFile();
        File f = new File(tempFolder, "cert.crt");
        cleanupRunnables.add(new DeleteFileRunnable(f));
        cleanupRunnables.add(new DeleteFileRunnable(tempFolder));
        // Extraction failures are logged and swallowed, and any partial cert.crt is removed. The
        // caller then gets an empty folder, so list returns nothing instead of an error.
        try {
            KeystoreUtil.extractCrtFile(keystore, keystorePassword, f);
        } catch (Exception ex) {
            logger.warn("keysAnyExtractCrtToTempFolder: " + ex, ex);
            if (f.exists()) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
        return tempFolder;
    }
}
