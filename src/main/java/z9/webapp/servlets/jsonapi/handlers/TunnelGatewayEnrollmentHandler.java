/*
 * A token is issued only once four checks have passed, in order: the gateway exists, the caller
 * may update it, its config has a gateway ID, and it belongs to an account with a UUID. A
 * configured signer must also be present. The token is then minted with a random token ID, and
 * only its expiry is written to the gateway config, together with a version bump. The token is
 * returned in the result and logged only by its token ID.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.om.Account;
import z9.om.api.TunnelGatewayEnrollmentTokenResult;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayConfig;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.auth.gatewaytoken.GatewayEnrollmentTokenSigner;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

/**
 * Issues one-time enrollment tokens for tunnel gateways.
 */
public final class TunnelGatewayEnrollmentHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(TunnelGatewayEnrollmentHandler.class);

    public TunnelGatewayEnrollmentHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    @JsonMethod("/tunnelGateway/generateEnrollmentToken")
    @Operation(
        summary = "Issue a short-lived one-time enrollment token for a tunnel gateway, to be pasted into the gateway's local config",
        method = "POST",
        tags = {"TunnelGateway"}
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = {@Content(schema = @Schema(implementation = TunnelGatewayEnrollmentTokenResult.class))}
    )
    Object generateEnrollmentToken(
        HttpServletRequest request,
        WebAppAuthenticatedUser u,
        WebAppRestrictionEnforcer e,
        Session s,
        List<Runnable> c
    ) throws Exception {

        // A missing parameter or a non-numeric value fails here, before the database is read.
        int tunnelGatewayUnid = Integer.parseInt(HTTP.getRequiredStringParameter(request, "tunnelGatewayUnid"));

        TunnelGateway gateway = s.get(TunnelGateway.class, tunnelGatewayUnid);
        if (gateway == null) throw new BadRequestException("Unknown tunnel gateway");
        // Existence is checked before permission, so an unknown unid gives a bad request rather
        // than forbidden.
        if (!e.allowUpdate(gateway)) throw new ForbiddenException();

        TunnelGatewayConfig config = gateway.getTunnelGatewayConfig();
        if (config == null || NullSafe.isNullOrBlank(config.getGatewayId())) {
            throw new BadRequestException("The gateway has no gateway ID yet");
        }

        Account account = gateway.getAccount();
        if (account == null || NullSafe.isNullOrBlank(account.getUuid())) {
            throw new BadRequestException("The gateway must belong to an account before an enrollment token can be issued");
        }

        // A null signer means no signing key is available; the request then fails before any
        // transaction is opened.
        GatewayEnrollmentTokenSigner signer = GatewayEnrollmentTokenSigner.loadConfigured();
        if (signer == null) {
            throw new BadRequestException("Gateway enrollment is not configured on this server: "
                + "no enrollment signing key is provisioned");
        }

        // The transaction starts only after every check has passed, so a rejected request changes
        // nothing.
        DbFacade.beginTransactionIfNotActive(s);

        String tokenId = UUID.randomUUID().toString();
        Date issuedAt = new Date();
        // The same lifetime value 15 goes to expiryOf and to mint, so the stored expiry matches
        // the one signed into the token.
        Date expires = GatewayEnrollmentTokenSigner.expiryOf(issuedAt, 15);
        String token = signer.mint(
            config.getGatewayId(),
            account.getUuid(),
            tokenId,
            issuedAt,
            15
        );

        config.setEnrollmentTokenExpires(expires);

        // A null version becomes 0, and any other value goes up by one, for example 4 becomes 5.
        gateway.setVersion(gateway.getVersion() == null ? 0 : gateway.getVersion() + 1);

        // The update is put in the session here; the commit is not made in this method.
        s.update(gateway);

        // The log line records the token ID and expiry but never the token string itself.
        logger.info("generateEnrollmentToken: tunnel gateway unid=" + tunnelGatewayUnid
            + " gatewayId=" + config.getGatewayId() + " tokenId=" + tokenId
            + " expires " + expires);

        TunnelGatewayEnrollmentTokenResult result = new TunnelGatewayEnrollmentTokenResult();
        result.setTunnelGatewayUnid(tunnelGatewayUnid);
        result.setGatewayId(config.getGatewayId());
        result.setEnrollmentToken(token);
        result.setEnrollmentTokenExpires(expires);
        return core.toJsonApiOnly(result, e);

    }

}
