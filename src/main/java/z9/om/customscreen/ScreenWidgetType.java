/*
 * Lists the widget kinds and links each constant to its ScreenWidget subclass, so type values and
 * classes can be mapped in both directions.
 */
package z9.om.customscreen;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type (subclass) of ScreenWidget.")
@SerializationConditional(
  exclude = "NO_DATA_UNUSED")
@XmlType(name = "ScreenWidgetType", namespace = "minotro.com")
public enum ScreenWidgetType {

  @ApiDocumentation("Static text.")
  TEXT(TextWidget.class),
  @ApiDocumentation("Static image.")
  IMAGE(ImageWidget.class),
  @ApiDocumentation("Storage locker status.")
  STORAGE_LOCKER_STATUS(StorageLockerStatusWidget.class);
  private final Class<? extends ScreenWidget> screenWidgetClass;

  ScreenWidgetType(Class<? extends ScreenWidget> screenWidgetClass) {
    this.screenWidgetClass = screenWidgetClass;
  }

  public Class<? extends ScreenWidget> getScreenWidgetClass() {
    return this.screenWidgetClass;
  }

  @NonNull
  public static ScreenWidgetType forScreenWidgetClass(
    @NonNull Class clazz) {
    // Matches on exact class identity, not assignability: ImageWidget.class yields IMAGE, but a
    // further subclass or null finds no match and ends in IllegalArgumentException with the class
    // text, or "null".
    for (ScreenWidgetType t : values()) {
      if (t.screenWidgetClass == clazz) {
        return t;
      }
    }
    throw new IllegalArgumentException("" + clazz);
  }
}
