package z9.webapp.servlets.jsonapi;

import io.swagger.v3.core.converter.AnnotatedType;
import io.swagger.v3.core.converter.ModelConverterContextImpl;
import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.core.util.AnnotationsUtils;
import io.swagger.v3.core.util.ParameterProcessor;
import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.Paths;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.responses.ApiResponses;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Stream;

import z9.om.AllObjectModelClasses;
import z9.presentation.SoftwareVersion;

/**
 * Writes the API's OpenAPI definition, which the web app serves as /z9flex-swagger-all.yaml when
 * started with -enableSwaggerFile. The build runs it after compiling, with the output file as its
 * only argument.
 *
 * <p>Every {@link JsonMethod} with an {@link Operation} becomes an operation under the path the
 * JSON servlet is mapped to, with the parameters, request body, responses and security
 * requirements its annotations give. The schemas are those the annotations name and those of
 * {@link AllObjectModelClasses#SWAGGER_API_ONLY}.
 */
public final class SwaggerFileGenerator {

    private static final String[] NO_TYPES = new String[0];

    /** Don't instantiate */
    private SwaggerFileGenerator() {
    }

    public static void main(String[] args) throws Exception {
        // Every class is resolved once, in this one context: swagger-core resolves each schema an
        // annotation names in a context of its own, and the object model is one large graph.
        final ModelConverterContextImpl models = new ModelConverterContextImpl(ModelConverters.getInstance().getConverters());
        ModelConverters.getInstance().addConverter((type, context, chain) ->
                context == models ? chain.next().resolve(type, context, chain) : models.resolve(type));

        final Components components = new Components();
        // The API takes the session token that /authenticate returns in this header.
        components.addSecuritySchemes("APIKeyAuth", new SecurityScheme()
                .type(SecurityScheme.Type.APIKEY).in(SecurityScheme.In.HEADER).name("sessionToken"));

        // Sorted by path, so the file does not change with the order of the declared methods.
        final TreeMap<String, PathItem> pathItems = new TreeMap<>();
        for (Class<?> handlerClass : handlerClasses()) {
            for (Method m : handlerClass.getDeclaredMethods()) {
                final JsonMethod jsonMethod = m.getAnnotation(JsonMethod.class);
                final Operation operation = m.getAnnotation(Operation.class);
                if (jsonMethod == null || operation == null) continue;
                // The path as WebAppPublisher maps it: a name without a leading "/" is under /json/.
                final String name = jsonMethod.value().isEmpty() ? m.getName() : jsonMethod.value();
                final String path = name.startsWith("/") ? name : "/json/" + name;
                // A method the annotation leaves open is taken as GET, as the list and show calls are.
                final String httpMethod = operation.method().isEmpty() ? "GET" : operation.method().toUpperCase(Locale.ROOT);
                pathItems.computeIfAbsent(path, p -> new PathItem())
                        .operation(PathItem.HttpMethod.valueOf(httpMethod), toOperation(m, operation, components));
            }
        }
        final Paths paths = new Paths();
        pathItems.forEach(paths::addPathItem);

        for (Class<?> c : AllObjectModelClasses.SWAGGER_API_ONLY) {
            models.resolve(new AnnotatedType(c));
        }
        components.setSchemas(new TreeMap<>(models.getDefinedModels()));

        final OpenAPI openAPI = new OpenAPI()
                .info(new Info().title(SoftwareVersion.PRODUCT).version(SoftwareVersion.VERSION))
                .paths(paths)
                .components(components);

        final File file = new File(args[0]);
        file.getParentFile().mkdirs();
        Yaml.mapper().writeValue(file, openAPI);
    }

    /** JsonServlet and the classes of the handlers package: the handlers that JsonMethodRegistry.create registers. */
    private static List<Class<?>> handlerClasses() throws Exception {
        final List<Class<?>> classes = new ArrayList<>();
        classes.add(JsonServlet.class);
        final String pkg = JsonServlet.class.getPackageName() + ".handlers";
        final Path dir = Path.of(JsonServlet.class.getResource("handlers").toURI());
        try (Stream<Path> files = Files.list(dir)) {
            for (String f : files.map(p -> p.getFileName().toString()).sorted().toList()) {
                if (f.endsWith(".class") && !f.contains("$")) {
                    classes.add(Class.forName(pkg + "." + f.substring(0, f.length() - ".class".length()), false, SwaggerFileGenerator.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    private static io.swagger.v3.oas.models.Operation toOperation(Method m, Operation operation, Components components) {
        final io.swagger.v3.oas.models.Operation op = new io.swagger.v3.oas.models.Operation();
        if (!operation.summary().isEmpty()) op.setSummary(operation.summary());
        if (!operation.description().isEmpty()) op.setDescription(operation.description());
        if (!operation.operationId().isEmpty()) op.setOperationId(operation.operationId());
        for (String tag : operation.tags()) op.addTagsItem(tag);

        for (Parameter p : m.getAnnotationsByType(Parameter.class)) {
            op.addParametersItem(ParameterProcessor.applyAnnotations(new io.swagger.v3.oas.models.parameters.Parameter(),
                    ParameterProcessor.getParameterType(p), List.of(p), components, NO_TYPES, NO_TYPES, null));
        }

        final RequestBody requestBody = m.getAnnotation(RequestBody.class);
        if (requestBody != null) {
            final io.swagger.v3.oas.models.parameters.RequestBody rb = new io.swagger.v3.oas.models.parameters.RequestBody();
            if (!requestBody.description().isEmpty()) rb.setDescription(requestBody.description());
            if (requestBody.required()) rb.setRequired(true);
            AnnotationsUtils.getContent(requestBody.content(), NO_TYPES, NO_TYPES, null, components, null).ifPresent(rb::setContent);
            op.setRequestBody(rb);
        }

        final ApiResponse[] apiResponses = m.getAnnotationsByType(ApiResponse.class);
        if (apiResponses.length > 0) {
            final ApiResponses responses = new ApiResponses();
            for (ApiResponse r : apiResponses) {
                final io.swagger.v3.oas.models.responses.ApiResponse response = new io.swagger.v3.oas.models.responses.ApiResponse();
                response.setDescription(r.description());
                AnnotationsUtils.getContent(r.content(), NO_TYPES, NO_TYPES, null, components, null).ifPresent(response::setContent);
                responses.addApiResponse(r.responseCode().isEmpty() ? "default" : r.responseCode(), response);
            }
            op.setResponses(responses);
        }

        for (SecurityRequirement s : m.getAnnotationsByType(SecurityRequirement.class)) {
            op.addSecurityItem(new io.swagger.v3.oas.models.security.SecurityRequirement().addList(s.name(), Arrays.asList(s.scopes())));
        }
        return op;
    }
}
