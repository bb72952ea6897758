package models

/**
 * A user attribute as the host names it, before AttributeManager maps it to the catalogue's id.
 */
data class AttributeData(val attributeName: String, val attributeValue: String)
