/*
 * Fetches the YAML definition with a fresh session and parses it with swagger-core's Yaml mapper
 * into an OpenAPI model. It then checks that the version is 3.x and that POST /credHolder/save
 * takes a body referring to the CredHolder schema, which must exist in components.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The OpenAPI definition that the shared daemon (started with -enableSwaggerFile) serves, as the build
 * made it from the handlers' annotations.
 */
class SwaggerFileApiTest {

    @Test
    void servesTheOpenApiDefinition() throws Exception {
        ApiDaemon d = ApiDaemon.get();
        HttpResponse<String> r = d.get("/z9flex-swagger-all.yaml", d.login());
        assertEquals(200, r.statusCode(), r.body());

        OpenAPI api = Yaml.mapper().readValue(r.body(), OpenAPI.class);
        assertTrue(api.getOpenapi().startsWith("3."), api.getOpenapi());
        Operation save = api.getPaths().get("/credHolder/save").getPost();
        assertNotNull(save, "/credHolder/save has no POST");
        assertEquals("#/components/schemas/CredHolder",
                save.getRequestBody().getContent().values().iterator().next().getSchema().get$ref());
        assertNotNull(api.getComponents().getSchemas().get("CredHolder"));
    }
}
