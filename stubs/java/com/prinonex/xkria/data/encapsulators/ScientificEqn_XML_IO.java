// Stand-in for the host application's ScientificEqn_XML_IO.
package com.prinonex.xkria.data.encapsulators;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Equation files (".eqn"), through JAXB: one equation, or a set of equations. Reading a missing or
 * unreadable file, or a file holding the other kind, gives null.
 */
public class ScientificEqn_XML_IO {

    private static final QName EQUATION = new QName("scientificEquation");
    private static final QName EQUATIONS = new QName("scientificEquationEncapsulator");

    public static void saveScientificEquation(ScientificEquation equation, File file) {
        write(new JAXBElement<>(EQUATION, ScientificEquation.class, equation), file);
    }

    public static ScientificEquation getScientificEquation(File file) {
        return read(file, EQUATION, ScientificEquation.class);
    }

    public static void saveScientificEquationEncapsulator(ScientificEquationEncapsulator encapsulator, File file) {
        write(new JAXBElement<>(EQUATIONS, ScientificEquationEncapsulator.class, encapsulator), file);
    }

    public static ScientificEquationEncapsulator getScientificEquationEncapsulator(File file) {
        return read(file, EQUATIONS, ScientificEquationEncapsulator.class);
    }

    private static void write(JAXBElement<?> element, File file) {
        try {
            Marshaller marshaller = JAXBContext.newInstance(element.getDeclaredType()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(element, file);
        } catch (JAXBException ex) {
            throw new IllegalStateException("Cannot write " + file, ex);
        }
    }

    private static <T> T read(File file, QName name, Class<T> type) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            XMLInputFactory factory = XMLInputFactory.newFactory();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            JAXBElement<T> element = JAXBContext.newInstance(type).createUnmarshaller()
                    .unmarshal(factory.createXMLStreamReader(in), type);
            return name.equals(element.getName()) ? element.getValue() : null;
        } catch (IOException | JAXBException | XMLStreamException ex) {
            ex.printStackTrace(System.out);
            return null;
        }
    }
}
