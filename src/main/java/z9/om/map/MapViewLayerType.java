/*
 * Names the kinds of MapViewLayer. MapViewLayer maps its type with no Enumerated annotation, so
 * JPA stores the ordinal; reordering or inserting constants changes what stored rows mean.
 */
package z9.om.map;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("An indicator of what type of layer a MapViewLayer is.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@XmlType(name = "MapViewLayerType", namespace = "vendor.example")
public enum MapViewLayerType {
    @ApiDocumentation("Background image such as JPEG, PNG, SVG.")
    BACKGROUND_IMAGE,
    @ApiDocumentation("Background shapes and text drawn manually by user.")
    BACKGROUND_SHAPES_AND_TEXT,
    @ApiDocumentation("Foregraound (e.g. plotted devices).")
    FOREGROUND;
}
