/*
 * Builds the new entities for one account-creation request and returns them unsaved in an
 * AccountCreationTemplateDataResult. The entities are the Account, its own Node and NodeDev under
 * the parent, an AccountLicense, and optionally an admin Cred and CredHolder. generateData reads
 * the inherited accountCreationTemplateParams and language, and looks up three existing rows
 * through the session: the parent NodeDev, the CredTemplate tagged APP and the AppPriv tagged
 * ADMIN. If any of them is missing it throws. Input problems are added to
 * result.constraintViolations instead of being thrown, so the entities are still built. The admin
 * fields are finally copied into the account's primary and billing contacts.
 */
package z9.brand.zkc5;

import java.util.Date;
import java.util.UUID;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.brand.DefaultAccountCreationTemplateData;
import z9.db.DbFacade;
import z9.db.commondata.CommonCreds;
import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountType;
import z9.om.Node;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.AppPriv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.dev.types.NodeDev;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.AccountParentValidator;
import z9.validation.BasicConstraintViolation;
import z9.xml.AccountRef;
import z9.xml.NodeRef;

/**
 * Account creation template data for ZKC5.
 */
@Obfuscate
public class ZKC5AccountCreationTemplateData extends AccountCreationTemplateData {

  /**
   * Logger.
   */
  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ZKC5AccountCreationTemplateData.class,
      "z9.brand.zkc5", "ZKC5AccountCreationTemplateData");

  /**
   * If a new Cred is created with a provided (non-generated) password, should
   * the password automatically be marked as expired or not?
   * <p/>
   * ZKC5: yes
   */
  private static final boolean AUTO_EXPIRE_NON_GENERATED_PASSWORDS = true;

  /**
   * If an Account type of {@link z9.om.AccountType#DEALER} is being created, is
   * the admin email address required?
   * <p/>
   * ZKC5: yes
   */
  private static final boolean REQUIRE_DEALER_ADMIN_EMAIL_ADDRESS = true;

  /**
   * New instance.
   *
   * @param nodeId                        node ID
   * @param language                      language code
   * @param accountCreationTemplateParams params
   */
  public ZKC5AccountCreationTemplateData(Long nodeId, String language, AccountCreationTemplateParams
      accountCreationTemplateParams) {
    // The base constructor receives all three arguments; generateData then reads the inherited
    // language and accountCreationTemplateParams fields.
    super(nodeId, language, accountCreationTemplateParams);
  }

  /**
   * Everything created here is only added to the result's toInsert list and is not saved. A
   * missing parent NodeDev, APP CredTemplate or ADMIN AppPriv throws RuntimeException and aborts
   * the whole generation.
   */
  @Override
  public AccountCreationTemplateDataResult generateData(Session session, final Node parentNode, final Account parentOrTargetAccount) throws Exception {

    final String logPrefix = Logging.logPrefix(parentOrTargetAccount);

    final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

    final AccountCreationTemplateDataResult result = new AccountCreationTemplateDataResult();

    //<editor-fold desc="Account">

    // create Account
    Account account = new Account();
    account.setEnabled(true);

    // apply params
    accountCreationTemplateParams.applyTo(account);

    // generate uuid if required
    if (account.getUuid() == null) {
      // A random UUID is assigned only when the params did not supply one.
      account.setUuid(UUID.randomUUID().toString());
    }

    // override parent
    if (accountCreationTemplateParams.getParent() != null && accountCreationTemplateParams.getParent().getUnid() !=
        null) {
      // The parent is replaced only when the params name a parent with a non-null unid.
      // Hibernate's load can return an uninitialized proxy, so a unid with no matching row may
      // only fail when the proxy is first used.
      final Account parentAccount = (Account) session.load(Account.class, accountCreationTemplateParams.getParent()
          .getUnid());
      account.setParent(parentAccount);
    }

    // default Account type to what's allowed based on parent
    if (account.getAccountType() == null) {
      // A null parent passes a null parent type to the validator, so a top-level account still
      // gets a default type.
      account.setAccountType(AccountParentValidator.defaultAccountType(account.getParent() == null ? null : account
          .getParent().getAccountType()));
    }

    result.toInsert.add(account);

    // update log prefix to include newly created Account
    final String logPrefix2 = logPrefix + Logging.logPrefix(account);

    //</editor-fold>

    //<editor-fold desc="Account Node">

    // create Account specific Node level
    final Node accountNode = DefaultAccountCreationTemplateData.createAccountNode(parentNode, account);
    result.toInsert.add(accountNode);

    // create Account specific NodeDev level
    final NodeDev parentNodeDev = DbFacade.findNodeDevByNode(session, parentNode);
    // The new NodeDev is derived from the parent's NodeDev, so generation cannot go on without
    // one.
    if (parentNodeDev == null) {
      throw new RuntimeException("parentNodeDev corresponding to " + new NodeRef(parentNode) + " is null, cannot create Account-specific NodeDev without parent NodeDev");
    }
    final NodeDev accountNodeDev = DefaultAccountCreationTemplateData.createAccountNodeDev(parentNodeDev, accountNode, account);
    result.toInsert.add(accountNodeDev);

    //</editor-fold>

    //<editor-fold desc="AccountLicense">

    final AccountLicense accountLicense = new AccountLicense();
    accountLicense.setAccount(account);
    logger.debug(logPrefix2 + "Creating AccountLicense for " + new AccountRef(account));
    result.toInsert.add(accountLicense);

    //</editor-fold>

    //<editor-fold desc="Admin Cred/CredHolder">

    final String username = accountCreationTemplateParams.getAdminUsername();
    final String first = accountCreationTemplateParams.getAdminFirst();
    final String last = accountCreationTemplateParams.getAdminLast();
    final String emailAddress = accountCreationTemplateParams.getAdminEmailAddress();
    final String phoneNumber = accountCreationTemplateParams.getAdminPhoneNumber();

    // Only DEALER accounts need an admin email, and a blank value counts as missing. The violation
    // is recorded, but the Cred and CredHolder are still built below.
    if (REQUIRE_DEALER_ADMIN_EMAIL_ADDRESS && account.getAccountType() == AccountType.DEALER &&
        NullSafe.isNullOrBlank(emailAddress)) {
      // require email address
      result.constraintViolations.add(
          BasicConstraintViolation.build("{z9.validation.AccountCreationTemplateAparams_Email.required.message}", "adminEmailAddress"));
    }

    final Cred appCred;

    // When all three of username, first and last are blank, no Cred or CredHolder is made. The
    // contact fields at the end are still written from these same values.
    if (NullSafe.isNullOrBlank(username) && NullSafe.isNullOrBlank(first) && NullSafe.isNullOrBlank(last)) {
      // no username/first/last, don't create Cred or CredHolder
      appCred = null;
      // Reached when the username is present. Without one, a violation is recorded and appCred
      // stays null.
      logger.debug(logPrefix2 + "No username/first/last, not creating admin Cred/CredHolder");
    } else {

      // username is required
      if (NullSafe.isNullOrBlank(username)) {
        // add constraint violation
        result.constraintViolations.add(
            BasicConstraintViolation.build("{z9.validation.CredValid_Username.required.message}", "adminUsername"));
        // we won't generate a Cred without an username
        appCred = null;
      } else {

        // encrypted password provided?

        final String encryptedPasswordHex = accountCreationTemplateParams.getAdminEncryptedPasswordHex();

        final String password;

        // A supplied encrypted hex means the password is not generated; a blank or null hex
        // triggers generation.
        final boolean generatePassword = NullSafe.isNullOrBlank(encryptedPasswordHex);

        logger.debug(logPrefix2 + "username=" + username + " first=" + first + " last=" + last + " " +
            "emailAddress=" + emailAddress + " phoneNumber=" + phoneNumber);

        // generate password if not provided
        if (generatePassword) {
          logger.debug(logPrefix2 + "No encryptedPasswordHex for username=" + username + ", generating");
          // The plaintext password is kept only long enough to build the Cred and to be reported
          // through generatedTemporaryPasswords.
          password = DbFacade.generateRandomPassword(9);
        } else {
          // With a supplied hash, the Cred is built with an empty plaintext, and the encrypted hex
          // is set on it further down.
          password = "";
        }

        // Both lookups are by tag and must already exist in the database, or the request fails
        // with a RuntimeException.
        final CredTemplate userPassCredTemplate = DbFacade.findByTag(session, CredTemplate.class, "APP");
        if (userPassCredTemplate == null) {
          throw new RuntimeException("CredTemplate not found with tag APP");
        }

        final AppPriv adminAppPriv = DbFacade.findByTag(session, AppPriv.class, "ADMIN");
        if (adminAppPriv == null) {
          throw new RuntimeException("AppPriv not found with tag ADMIN");
        }

        // The admin Cred is scoped to the new account's Node, not the parent node, and grants the
        // ADMIN priv.
        appCred = CommonCreds.APP_CRED(userPassCredTemplate, adminAppPriv, accountNode, username, password);
        appCred.setTag("ACCOUNT_ADMIN");
        appCred.setAccount(account);

        // The flag is true for ZKC5, so both password branches below always run.
        if (AUTO_EXPIRE_NON_GENERATED_PASSWORDS) {
          if (generatePassword) {
            // mark generated password as temporary
            appCred.getUserWithEncryptedPass().setPasswordIsTemporary(true);
            // A generated password is temporary and expires 24 hours after now. The plaintext is
            // stored in the result keyed by its Cred so it can be handed back to the requester.
            appCred.getUserWithEncryptedPass().setPasswordExpires(new DateTime().plusHours(24).toDate());
            result.generatedTemporaryPasswords.put(appCred, password);
          } else {
            // mark provided encryptedPassword as expired
            appCred.getUserWithEncryptedPass().setEncryptedPasswordHex(encryptedPasswordHex);
            // A provided hash gets an expiry of one day before now, so it is already expired when
            // it is inserted.
            appCred.getUserWithEncryptedPass().setPasswordExpires(new DateTime().minusDays(1).toDate());
          }
        }

        result.toInsert.add(appCred);
      }

      // create CredHolder
      final CredHolder credHolder = new CredHolder();
      // Reached whenever any of username, first or last is given, even with no username. In that
      // case appCred is null and the CredHolder is inserted without a Cred.
      credHolder.getAllowedPrivTypes().setDoor(true);
      credHolder.setFirst(first);
      credHolder.setLast(last);
      credHolder.setAutoSetName(true);
      credHolder.setEnabled(true);
      credHolder.setEffective(new Date());

      if (appCred != null) {
        appCred.setCredHolder(credHolder);
      }

      // Uses the language already applied to the Account from the params, not the request's own
      // language.
      credHolder.setLanguage(account.getLanguage());

      credHolder.setAccount(account);

      // set email?
      if (emailAddress != null) {
        // The check is for null only, so an empty or blank address still adds a HOME email entry.
        final CredHolderEmail email = new CredHolderEmail();
        email.setType(CredHolderEmailType.HOME);
        email.setEmailAddress(emailAddress);
        credHolder.getEmails().add(email);
      }

      // set phone?
      if (phoneNumber != null) {
        final CredHolderPhone phone = new CredHolderPhone();
        phone.setType(CredHolderPhoneType.MOBILE);
        phone.setPhoneNumber(phoneNumber);
        phone.setCredHolder(credHolder);
        credHolder.getPhones().add(phone);
      }

      result.toInsert.add(credHolder);
    }
    //</editor-fold>

    //<editor-fold desc="Contacts">

    // primary contact
    account.getPrimaryContact().setEmail(emailAddress);
    // Null or blank admin values are copied as they are, overwriting whatever the params may have
    // put in the contacts.
    account.getPrimaryContact().setPhone(phoneNumber);
    account.getPrimaryContact().setFirst(first);
    account.getPrimaryContact().setLast(last);
    // isNullOrEmpty treats whitespace as present. For example, first "  " and last null still call
    // formatName, while all-null names leave the contact name unset.
    if (!NullSafe.isNullOrEmpty(first) || !NullSafe.isNullOrEmpty(last)) {
      account.getPrimaryContact().setName(stringFormatter.formatName(account.getPrimaryContact()));
    }

    // billing contact
    account.getBillingContact().setEmail(emailAddress);
    account.getBillingContact().setPhone(phoneNumber);
    account.getBillingContact().setFirst(first);
    account.getBillingContact().setLast(last);
    if (!NullSafe.isNullOrEmpty(first) || !NullSafe.isNullOrEmpty(last)) {
      account.getBillingContact().setName(stringFormatter.formatName(account.getBillingContact()));
    }

    //</editor-fold>

    return result;
  }

}
