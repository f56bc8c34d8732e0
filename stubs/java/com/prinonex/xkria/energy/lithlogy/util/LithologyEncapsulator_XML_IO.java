// Stand-in for the host application's LithologyEncapsulator_XML_IO.
package com.prinonex.xkria.energy.lithlogy.util;

import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * XML of segment encapsulators, through JAXB: lithology segments and gamma cut-off segments.
 * Reading null or unreadable XML gives null.
 */
public class LithologyEncapsulator_XML_IO {

    private static JAXBContext context;

    private static synchronized JAXBContext context() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(SegmentEncapsulator.class, LithologySegment.class,
                    LithologyCutOffSegment.class);
        }
        return context;
    }

    public static String getObjectInfoAsString(SegmentEncapsulator encapsulator) {
        return write(encapsulator);
    }

    public static String getObjectInfoAsStringCutoff(SegmentEncapsulator encapsulator) {
        return write(encapsulator);
    }

    public static Object getObjectFromXml(String xml) {
        return read(xml);
    }

    public static Object getObjectFromXmlCutoff(String xml) {
        return read(xml);
    }

    private static String write(SegmentEncapsulator encapsulator) {
        try {
            Marshaller marshaller = context().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            StringWriter writer = new StringWriter();
            marshaller.marshal(encapsulator, writer);
            return writer.toString();
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot write segments as XML", ex);
        }
    }

    private static SegmentEncapsulator read(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Object o = context().createUnmarshaller().unmarshal(
                    factory.createXMLStreamReader(new StringReader(xml)));
            return o instanceof SegmentEncapsulator ? (SegmentEncapsulator) o : null;
        } catch (JAXBException | XMLStreamException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }
}
