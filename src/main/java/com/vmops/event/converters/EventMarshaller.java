package com.vmops.event.converters;

import com.thoughtworks.xstream.XStream;

import org.springframework.oxm.xstream.XStreamMarshaller;

/**
 * Writes event payloads as XML and reads them back, reading only the portal's own types and the
 * plain Java types they hold.
 */
public class EventMarshaller extends XStreamMarshaller {

    @Override
    protected void customizeXStream(XStream xstream) {
        xstream.allowTypesByWildcard(new String[] {"com.vmops.**", "com.citrix.cpbm.**"});
        xstream.allowTypes(new Class[] {java.io.File.class, java.sql.Timestamp.class});
    }
}
