package com.tallezo.mathlib.xmltools.data;

/**
 *  This class contains some basic data types and symbols for use in XML-related tasks.
 */
public final class Data
{
	// XML symbols and data (for use when intercepting XML's data types)

	/** when encountered the data is an _XML_Element */
	public static final String ELEMENT_SYMBOL = "_XML_Element";

	/** when encountered the data is _XML_Comment */
	public static final String COMMENT_SYMBOL = "_XML_Comment";

	/** when encountered the data is _XML_CDATA */
	public static final String CDATA_SECTION_SYMBOL = "_XML_CDATA";

	/** When encoding as _XML_CDATA (), this is the _XML_CDATA's first elem */
	public static final String CDATA_SYMBOL = "CDATA";

	/** when encountered the data item is an element or attribute name */
	public static final String ELEMENT_NAME_SYMBOL = "_XML_ElementType";

	/** when encountered, the data item is an XML attribute */
	public static final String ATTRIBUTE_SYMBOL = "_XML_Attribute";

	/** when encountered, the data item represents an XML document */
	public static final String DOCUMENT_SYMBOL = "_XML_Document";

	/** when encountered, the data item represents an XML DTD */
	public static final String DTD_SYMBOL = "_XML_DTD";

	/** when encountered the data item is an attribute name */
	public static final String ATTRIBUTE_NAME_SYMBOL = "_XML_AttrName";

	/** when encountered the data is an attribute value */
	public static final String ATTRIBUTE_VALUE_SYMBOL = "_XML_AttrValue";

	/** when encountered the data is a text string */
	public static final String TEXT_SYMBOL = "_XML_Text";

	/** when encountered the data is an entity */
	public static final String ENTITY_SYMBOL = "_XML_Entity";

	/** when encountered the data is a processing instruction */
	public static final String PI_SYMBOL = "_XML_ProcessingInstruction";

	/** when encountered the data is an element definition */
	public static final String ELEMENT_DECL_SYMBOL = "_XML_ElementDecl";

	/** when encountered the data is an attribute definition */
	public static final String ATTRIBUTE_DECL_SYMBOL = "_XML_AttributeDecl";

	/** when encountered the data is an internal entity definition */
	public static final String INTERNAL_ENTITY_DECL_SYMBOL = "_XML_InternalEntityDecl";

	/** when encountered the data is an external entity definition */
	public static final String EXTERNAL_ENTITY_DECL_SYMBOL = "_XML_ExternalEntityDecl";

	/** when encountered the data is in a _XML_DTD */
	public static final String LOCATOR_SYMBOL = "_XML_Locator";

	/** when encountered the data is in a _XML_DTD */
	public static final String DTD_CONDITIONAL_SYMBOL = "_XML_Conditional";

	/** when encountered the data is a notation declaration */
	public static final String DTD_NOTATION_DECL_SYMBOL = "_XML_NotationDecl";

	/** when encountered the data is a DTD text declaration */
	public static final String DTD_TEXT_DECL_SYMBOL = "_XML_TextDecl";

	/** when encountered this is an internal entity declaration */
	public static final String DTD_I_ENTITY_DECL_SYMBOL = "_XML_InternalEntityDecl";

	/** when encountered this is an external entity declaration */
	public static final String DTD_E_ENTITY_DECL_SYMBOL = "_XML_ExternalEntityDecl";

	/** when encountered this is an unparsed entity declaration */
	public static final String DTD_U_ENTITY_DECL_SYMBOL = "_XML_UnparsedEntityDecl";

	/** when encountered this is an parameter entity declaration */
	public static final String DTD_P_ENTITY_DECL_SYMBOL = "_XML_ParameterEntityDecl";

	/** when encountered this is an external DTD subset */
	public static final String DTD_EXTERNAL_SUBSET_SYMBOL = "_XML_ExternalSubset";

	/** when encountered this is an attribute list declaration */
	public static final String DTD_ATTRIBUTE_LIST_SYMBOL = "_XML_AttributeList";

	/** when encountered this is an attribute declaration */
	public static final String DTD_ATTRIBUTE_DECL_SYMBOL = "_XML_AttributeDecl";

	/** when encountered this is an element declaration */
	public static final String DTD_ELEMENT_DECL_SYMBOL = "_XML_ElementDecl";

	private Data()
	{
	}

}
