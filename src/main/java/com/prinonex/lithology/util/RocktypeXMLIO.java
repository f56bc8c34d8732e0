/*
 * Reads and writes rock-type lists as XML through JAXB. The save method marshals a
 * RockTypesEncapsulator to a file, and the two loaders unmarshal one from a file path or a URL.
 * The generator builds RockType entries from the names ReadLithologyImages returns and passes them
 * to the save method.
 */
package com.prinonex.lithology.util;

import com.prinonex.lithology.dataorg.Lithology_JAXB;
import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class RocktypeXMLIO {

    /**
     * Failures are logged under the Lithology_JAXB logger and not rethrown, so callers get no
     * signal that the file was not written.
     */
    public static void saveRocktypesXML(RockTypesEncapsulator re, String FileStr) {

        FileOutputStream fos = null;
        try {           
            JAXBContext context = JAXBContext.newInstance(RockTypesEncapsulator.class, RockType.class);
            Marshaller m = context.createMarshaller();
            // Writes indented, line-broken XML.
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            File xmlFile = new File(FileStr);
            // createNewFile returns false when the file already exists, which is ignored; the
            // FileOutputStream then truncates it.
            xmlFile.createNewFile();
            fos = new FileOutputStream(xmlFile);
            m.marshal(re, fos);
        } catch (IOException ex) {
            Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JAXBException ex) {
            Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The stream stays null if context creation or file setup fails before it opens.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Unlike saving, JAXB errors here propagate to the caller.
     */
    public static RockTypesEncapsulator loadRocktypesXML(String path) throws JAXBException {
        JAXBContext jAXBContext = JAXBContext.newInstance(RockTypesEncapsulator.class);
        Unmarshaller um = jAXBContext.createUnmarshaller();
        File filename = new File(path);
        RockTypesEncapsulator re = (RockTypesEncapsulator) um.unmarshal(filename);
        return re;
    }

    public static RockTypesEncapsulator loadRocktypesXML(URL url) throws JAXBException {
        JAXBContext jAXBContext = JAXBContext.newInstance(RockTypesEncapsulator.class);
        Unmarshaller um = jAXBContext.createUnmarshaller();
        RockTypesEncapsulator re = (RockTypesEncapsulator) um.unmarshal(url);
        return re;
    }

    public static void generateRocktypeXMLFromImages(String filePath) {

        String[] _imageName = ReadLithologyImages.readImageName();
        String[] _imageNameWithExtention = ReadLithologyImages.readImageNameWithExtention();

        List<RockType> rockTypeList = new ArrayList<RockType>();

        // Starting at 1 skips each array's first entry, so four names yield three rock types with
        // codes 1 to 3; _imageName must be at least as long as the extension array.
        for (int i = 1; i < _imageNameWithExtention.length; i++) {
            RockType rt = new RockType();
            // Builds a classpath-relative resource path from the fixed images package prefix.
            rt.setImagePath("com/prinonex/lithology/images/" + _imageNameWithExtention[i]);
            rt.setName(_imageName[i]);
            rt.setCategory("nothing");
            rt.setBulkDensity(1.2);
            rt.setPoissonRatio(1.5);
            rt.setPoissonRatio(8.5);
            rt.setLithologyCode(i);
            rockTypeList.add(rt);
        }

        RockTypesEncapsulator encapsulator = new RockTypesEncapsulator(rockTypeList);
        saveRocktypesXML(encapsulator, filePath);

        // Printed even when the save failed, since save errors are only logged.
        System.out.println("File Created Successfully");
    }
}
