/*
 * Lets a BeanPropertyFilter stand in wherever a PropertyFilter is required. Every PropertyFilter
 * call is passed to the one wrapped filter, with the generic PropertyWriter cast down to
 * BeanPropertyWriter. Schema output (through a format visitor or into an ObjectNode) and field
 * output reach the filter. The filter is fixed at construction and used by every call, so one
 * adapter always behaves exactly like its filter.
 */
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
final class BeanPropertyFilterAdapter
    implements PropertyFilter
{
    /**
     * Set once by the constructor. Every forwarded call goes to it, and it is not checked for null
     * here.
     */
    final BeanPropertyFilter filter;

    BeanPropertyFilterAdapter(BeanPropertyFilter filter)
    {
        this.filter = filter;
    }

    public final void depositSchemaProperty(PropertyWriter writer, JsonObjectFormatVisitor visitor, SerializerProvider provider)
        throws JsonMappingException
    {
        // The cast throws ClassCastException for any writer that is not a BeanPropertyWriter, so
        // only bean properties can pass through.
        filter.depositSchemaProperty((BeanPropertyWriter)writer, visitor, provider);
    }

    /**
     * Uses the same cast as the visitor variant, but writes the property's schema into an
     * ObjectNode of properties instead of a format visitor.
     */
    public final void depositSchemaProperty(PropertyWriter writer, ObjectNode propertiesNode, SerializerProvider provider)
        throws JsonMappingException
    {
        filter.depositSchemaProperty((BeanPropertyWriter)writer, propertiesNode, provider);
    }

    public final void serializeAsElement(Object bean, JsonGenerator jgen, SerializerProvider provider, PropertyWriter writer)
    {
        // This adapter never supports element output; every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Casts the writer like the schema methods do, so a writer that is not a bean writer fails
     * with ClassCastException before the filter sees it. Exceptions from the filter propagate
     * unchanged.
     */
    public final void serializeAsField(Object bean, JsonGenerator jgen, SerializerProvider provider, PropertyWriter writer)
        throws Exception
    {
        filter.serializeAsField(bean, jgen, provider, (BeanPropertyWriter)writer);
    }
}
