package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.Org;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataRestriction;
import z9.om.custom.CustomDataTemplateApplication;
import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.om.customscreen.ImageWidget;
import z9.om.customscreen.Screen;
import z9.om.customscreen.ScreenWidget;
import z9.om.customscreen.ScreenWidgetType;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.customscreen.TextWidget;
import z9.om.dev.AirlockConfig;
import z9.om.dev.AirlockConfig_DataTemplateApplication;
import z9.om.dev.AliroReaderGroupConfig;

/**
 * Converts domain objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Each nested restriction is converted by its own overload. An absent part therefore comes
	 * back as the null those overloads return for null input.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final GeneralCredHolderRestriction o) {
		// Every converter returns null for null input instead of an empty table. Callers nesting
		// the result should expect the key to carry null.
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"specificCredHolderRestriction",toLuaTable( o.getSpecificCredHolderRestriction() ));
		set(t,"lookupCredHolderRestriction",toLuaTable( o.getLookupCredHolderRestriction() ));
		set(t,"privTypeRestriction",toLuaTable( o.getPrivTypeRestriction() ));
		return t;
	}

	/**
	 * Here credNum is passed through String.valueOf, so a script sees it as text and must not do
	 * arithmetic on it without converting it first. A null nested custom data restriction becomes
	 * whatever the CustomDataRestriction converter returns for null.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final LookupCredHolderRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"idNum",o.getIdNum());
		set(t,"name",o.getName());
		set(t,"last",o.getLast());
		set(t,"first",o.getFirst());
		set(t,"middle",o.getMiddle());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"unid",o.getUnid());
		set(t,"customDataRestriction",toLuaTable( o.getCustomDataRestriction() ));
		set(t,"credNum",String.valueOf( o.getCredNum() ));
		set(t,"lastLike",o.getLastLike());
		set(t,"firstLike",o.getFirstLike());
		set(t,"username",o.getUsername());
		return t;
	}

	/**
	 * Timestamps become text through String.valueOf. Partition, account, node and parent are
	 * exported only as typed references, so the table stays flat however deep the hierarchy goes.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Org o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"comments",o.getComments());
		set(t,"parent",toLuaTable_AsRef( o.getParent(),"Org" ));
		// A null child list leaves the "children" key out entirely, while an empty list still sets
		// it to an empty table. Scripts can therefore tell "not loaded or not set" apart from "has
		// no children".
		if( o.getChildren()!=null ) {
			final LuaTable a = new LuaTable();
			// The index only advances per element, so a null element still takes a slot and its
			// position is kept in the sequence.
			int i=1;
			// Lua sequences start at 1, so the counter starts at 1 and not 0. Scripts can then
			// walk the result with ipairs and the # length operator. Each child goes through
			// toLuaTable_AsRef rather than toLuaTable, so this method never recurses into a
			// child's own parent and children.
			for( Org e : o.getChildren() ) set(a,i++,toLuaTable_AsRef( e,"Org" ));
			set(t,"children",a);
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final SpecificCredHolderRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		// A null holder list omits the "credHolders" key, while an empty one sets it to an empty
		// table. The "invert" flag below is always set, whether or not the list is present.
		if( o.getCredHolders()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// Each holder becomes a reference tagged "CredHolder" at Lua index 1, 2, 3 and so on.
			// The full holder record is never copied into the restriction.
			for( CredHolder e : o.getCredHolders() ) set(a,i++,toLuaTable_AsRef( e,"CredHolder" ));
			set(t,"credHolders",a);
		}
		set(t,"invert",Boolean.valueOf( o.getInvert() ));
		return t;
	}

	/**
	 * Each date and date-time value is turned into text with String.valueOf. If a getter returns a
	 * null reference, the field holds the text "null" rather than being absent. Scripts must
	 * compare against that text, not against nil.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomData o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"customText0",o.getCustomText0());
		set(t,"customText1",o.getCustomText1());
		set(t,"customText2",o.getCustomText2());
		set(t,"customText3",o.getCustomText3());
		set(t,"customText4",o.getCustomText4());
		set(t,"customText5",o.getCustomText5());
		set(t,"customText6",o.getCustomText6());
		set(t,"customText7",o.getCustomText7());
		set(t,"customDate0",String.valueOf( o.getCustomDate0() ));
		set(t,"customDate1",String.valueOf( o.getCustomDate1() ));
		set(t,"customDate2",String.valueOf( o.getCustomDate2() ));
		set(t,"customDate3",String.valueOf( o.getCustomDate3() ));
		set(t,"customDateTime0",String.valueOf( o.getCustomDateTime0() ));
		set(t,"customDateTime1",String.valueOf( o.getCustomDateTime1() ));
		set(t,"customDateTime2",String.valueOf( o.getCustomDateTime2() ));
		set(t,"customDateTime3",String.valueOf( o.getCustomDateTime3() ));
		set(t,"customBoolean0",o.getCustomBoolean0());
		set(t,"customBoolean1",o.getCustomBoolean1());
		set(t,"customBoolean2",o.getCustomBoolean2());
		set(t,"customBoolean3",o.getCustomBoolean3());
		set(t,"customInteger0",o.getCustomInteger0());
		set(t,"customInteger1",o.getCustomInteger1());
		set(t,"customInteger2",o.getCustomInteger2());
		set(t,"customInteger3",o.getCustomInteger3());
		set(t,"customType0",toLuaTable_AsRef( o.getCustomType0(),"CustomType0" ));
		set(t,"customType1",toLuaTable_AsRef( o.getCustomType1(),"CustomType1" ));
		set(t,"customType2",toLuaTable_AsRef( o.getCustomType2(),"CustomType2" ));
		set(t,"customType3",toLuaTable_AsRef( o.getCustomType3(),"CustomType3" ));
		set(t,"customType4",toLuaTable_AsRef( o.getCustomType4(),"CustomType4" ));
		set(t,"customType5",toLuaTable_AsRef( o.getCustomType5(),"CustomType5" ));
		set(t,"customType6",toLuaTable_AsRef( o.getCustomType6(),"CustomType6" ));
		set(t,"customType7",toLuaTable_AsRef( o.getCustomType7(),"CustomType7" ));
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomDataConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"customizableType",o.getCustomizableType());
		// Elements are embedded as full tables, unlike the reference-only lists elsewhere in this
		// class. A null list omits the "elements" key.
		if( o.getElements()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// Index 1 holds the first element, to match Lua's 1-based sequences.
			for( CustomDataConfigElement e : o.getElements() ) set(a,i++,toLuaTable( e ));
			set(t,"elements",a);
		}
		return t;
	}

	/**
	 * Primitive ints and the boolean are boxed with Integer.valueOf and Boolean.valueOf so that
	 * they match the object-typed set overload.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomDataConfigElement o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"elementType",o.getElementType());
		set(t,"indexWithinType",Integer.valueOf( o.getIndexWithinType() ));
		set(t,"num",Integer.valueOf( o.getNum() ));
		set(t,"enabled",Boolean.valueOf( o.getEnabled() ));
		set(t,"labelText",o.getLabelText());
		set(t,"pluralLabelText",o.getPluralLabelText());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomDataRestriction o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"customText0",o.getCustomText0());
		set(t,"customText1",o.getCustomText1());
		set(t,"customText2",o.getCustomText2());
		set(t,"customText3",o.getCustomText3());
		set(t,"customText4",o.getCustomText4());
		set(t,"customText5",o.getCustomText5());
		set(t,"customText6",o.getCustomText6());
		set(t,"customText7",o.getCustomText7());
		return t;
	}

	/**
	 * Each apply flag is passed through unchanged, one key per custom field. The key names mirror
	 * the CustomData keys with an "apply" prefix.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomDataTemplateApplication o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"applyCustomText0",o.getApplyCustomText0());
		set(t,"applyCustomText1",o.getApplyCustomText1());
		set(t,"applyCustomText2",o.getApplyCustomText2());
		set(t,"applyCustomText3",o.getApplyCustomText3());
		set(t,"applyCustomText4",o.getApplyCustomText4());
		set(t,"applyCustomText5",o.getApplyCustomText5());
		set(t,"applyCustomText6",o.getApplyCustomText6());
		set(t,"applyCustomText7",o.getApplyCustomText7());
		set(t,"applyCustomDate0",o.getApplyCustomDate0());
		set(t,"applyCustomDate1",o.getApplyCustomDate1());
		set(t,"applyCustomDate2",o.getApplyCustomDate2());
		set(t,"applyCustomDate3",o.getApplyCustomDate3());
		set(t,"applyCustomDateTime0",o.getApplyCustomDateTime0());
		set(t,"applyCustomDateTime1",o.getApplyCustomDateTime1());
		set(t,"applyCustomDateTime2",o.getApplyCustomDateTime2());
		set(t,"applyCustomDateTime3",o.getApplyCustomDateTime3());
		set(t,"applyCustomBoolean0",o.getApplyCustomBoolean0());
		set(t,"applyCustomBoolean1",o.getApplyCustomBoolean1());
		set(t,"applyCustomBoolean2",o.getApplyCustomBoolean2());
		set(t,"applyCustomBoolean3",o.getApplyCustomBoolean3());
		set(t,"applyCustomInteger0",o.getApplyCustomInteger0());
		set(t,"applyCustomInteger1",o.getApplyCustomInteger1());
		set(t,"applyCustomInteger2",o.getApplyCustomInteger2());
		set(t,"applyCustomInteger3",o.getApplyCustomInteger3());
		set(t,"applyCustomType0",o.getApplyCustomType0());
		set(t,"applyCustomType1",o.getApplyCustomType1());
		set(t,"applyCustomType2",o.getApplyCustomType2());
		set(t,"applyCustomType3",o.getApplyCustomType3());
		set(t,"applyCustomType4",o.getApplyCustomType4());
		set(t,"applyCustomType5",o.getApplyCustomType5());
		set(t,"applyCustomType6",o.getApplyCustomType6());
		set(t,"applyCustomType7",o.getApplyCustomType7());
		return t;
	}

	/**
	 * CustomType0 through CustomType7 share exactly this field set. When a field is added to one
	 * of them, the other seven converters need the same change, or scripts will see different keys
	 * per type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CustomType0 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType1 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType2 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType3 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType4 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType5 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType6 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final CustomType7 o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"comments",o.getComments());
		set(t,"unid",o.getUnid());
		return t;
	}

	/**
	 * The image is converted in full rather than as a reference, while the location is exported
	 * only as a "Loc" reference.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Screen o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"version",o.getVersion());
		set(t,"created",String.valueOf( o.getCreated() ));
		set(t,"createdBy",o.getCreatedBy());
		set(t,"lastModified",String.valueOf( o.getLastModified() ));
		set(t,"lastModifiedBy",o.getLastModifiedBy());
		set(t,"tag",o.getTag());
		set(t,"uuid",o.getUuid());
		set(t,"partition",toLuaTable_AsRef( o.getPartition(),"Partition" ));
		set(t,"account",toLuaTable_AsRef( o.getAccount(),"Account" ));
		set(t,"name",o.getName());
		set(t,"node",toLuaTable_AsRef( o.getNode(),"Node" ));
		set(t,"unid",o.getUnid());
		set(t,"comments",o.getComments());
		set(t,"loc",toLuaTable_AsRef( o.getLoc(),"Loc" ));
		set(t,"image",toLuaTable( o.getImage() ));
		// Widgets are converted in full, not as references, so each entry carries its subtype
		// fields from the ScreenWidget converter. A null widget list omits the "widgets" key.
		if( o.getWidgets()!=null ) {
			final LuaTable a = new LuaTable();
			int i=1;
			// The position in the Lua array starts at 1 and follows the iteration order of the
			// widget list.
			for( ScreenWidget e : o.getWidgets() ) set(a,i++,toLuaTable( e ));
			set(t,"widgets",a);
		}
		return t;
	}

	/**
	 * The common widget fields are set first. The subtype branch below only adds keys on top of
	 * them.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final ScreenWidget o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"unid",o.getUnid());
		set(t,"tag",o.getTag());
		set(t,"type",o.getType());
		set(t,"num",Integer.valueOf( o.getNum() ));
		set(t,"uuid",o.getUuid());
		set(t,"markupId",o.getMarkupId());
		// Add the fields of the concrete widget subtype
		if( o.getType()==ScreenWidgetType.IMAGE ) {
			// The cast is reached only when the reported type is IMAGE, so the type field and the
			// concrete class must agree. A widget whose type says IMAGE but whose object is
			// something else fails here rather than yielding a partial table.
			final ImageWidget oCast = ObjectModel.proxySafeCast(o,ImageWidget.class);
			set(t,"image",toLuaTable( oCast.getImage() ));
		}
		else if( o.getType()==ScreenWidgetType.STORAGE_LOCKER_STATUS ) {
			// Only STORAGE_LOCKER_STATUS widgets carry a device. The device is exported as a "Dev"
			// reference, not a full table.
			final StorageLockerStatusWidget oCast = ObjectModel.proxySafeCast(o,StorageLockerStatusWidget.class);
			set(t,"dev",toLuaTable_AsRef( oCast.getDev(),"Dev" ));
			set(t,"text",oCast.getText());
		}
		else if( o.getType()==ScreenWidgetType.TEXT ) {
			// TEXT and STORAGE_LOCKER_STATUS widgets both write the "text" key, so scripts read it
			// the same way for either type. Any other widget type gets only the common fields
			// above.
			final TextWidget oCast = ObjectModel.proxySafeCast(o,TextWidget.class);
			set(t,"text",oCast.getText());
		}
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final AirlockConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"airlockMode",o.getAirlockMode());
		return t;
	}

	public static final LuaTable toLuaTable(@CheckForNull final AirlockConfig_DataTemplateApplication o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"applyAirlockMode",o.getApplyAirlockMode());
		return t;
	}

	/**
	 * The encryption key is exported only as a reference tagged "EncryptionKeyRef", never as a
	 * full table.
	 */
	public static final LuaTable toLuaTable(@CheckForNull final AliroReaderGroupConfig o) {
		if (o==null) return null;
		final LuaTable t = new LuaTable();
		set(t,"aliroIdentifier",o.getAliroIdentifier());
		set(t,"aliroEncryptionKeyRef",toLuaTable_AsRef( o.getAliroEncryptionKeyRef(),"EncryptionKeyRef" ));
		return t;
	}

}
