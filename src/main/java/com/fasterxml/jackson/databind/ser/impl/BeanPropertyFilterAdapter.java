package com.fasterxml.jackson.databind.ser.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonObjectFormatVisitor;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.BeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.PropertyFilter;
import com.fasterxml.jackson.databind.ser.PropertyWriter;

/**
 * Adapts a BeanPropertyFilter to the PropertyFilter interface by forwarding each call to the
 * wrapped filter.
 */
final class SimpleBeanPropertyFilter$1
    implements PropertyFilter
{
    final BeanPropertyFilter a;

    SimpleBeanPropertyFilter$1(BeanPropertyFilter beanpropertyfilter)
    {
        a = beanpropertyfilter;
    }

    public final void depositSchemaProperty(PropertyWriter propertywriter, JsonObjectFormatVisitor jsonobjectformatvisitor, SerializerProvider serializerprovider)
        throws JsonMappingException
    {
        // The cast throws ClassCastException for any writer that is not a BeanPropertyWriter, so
        // only bean properties can pass through.
        a.depositSchemaProperty((BeanPropertyWriter)propertywriter, jsonobjectformatvisitor, serializerprovider);
    }

    public final void depositSchemaProperty(PropertyWriter propertywriter, ObjectNode objectnode, SerializerProvider serializerprovider)
        throws JsonMappingException
    {
        a.depositSchemaProperty((BeanPropertyWriter)propertywriter, objectnode, serializerprovider);
    }

    public final void serializeAsElement(Object obj, JsonGenerator jsongenerator, SerializerProvider serializerprovider, PropertyWriter propertywriter)
    {
        // This adapter never supports element output; every call throws.
        throw new UnsupportedOperationException();
    }

    public final void serializeAsField(Object obj, JsonGenerator jsongenerator, SerializerProvider serializerprovider, PropertyWriter propertywriter)
        throws Exception
    {
        a.serializeAsField(obj, jsongenerator, serializerprovider, (BeanPropertyWriter)propertywriter);
    }
}
