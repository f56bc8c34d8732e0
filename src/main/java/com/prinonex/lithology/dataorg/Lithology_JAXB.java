/*
 * Writes a Well_Lithology tree to an XML file and reads one back with JAXB. marshal reports errors
 * only to the logger, while unmarshal passes JAXBException to its caller.
 */
package com.prinonex.lithology.dataorg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class Lithology_JAXB
{
	
	
	public void marshal(Well_Lithology wl)
	{
		JAXBContext jaxbContext = null;
		Marshaller marshaller = null;
		FileOutputStream fos = null;
		try
		{
			
			// The context is built on every call and names all three classes the output can
			// contain.
			jaxbContext = JAXBContext.newInstance(Well_Lithology.class,Formation.class,RockType.class);
			marshaller = jaxbContext.createMarshaller();
			// Formatted output gives indented, line-broken XML.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);

            	  // The relative name resolves against the process working directory, so each call
            	  // writes to the same file.
            	  File xmlFile = new File("Lithology.xml");
                  // createNewFile does nothing if the file already exists; the FileOutputStream
                  // then truncates its old content.
                  xmlFile.createNewFile();
                  fos = new FileOutputStream(xmlFile);
                  marshaller.marshal(wl, fos);
                  // Reached only if marshalling succeeded, so the dialog confirms a completed
                  // write.
                  JOptionPane.showMessageDialog(null, "Xml is created at:"+xmlFile.getAbsolutePath());
		}
		catch(IOException ex)
		{
			Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch(JAXBException ex)
		{
			Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
		}
                finally
                {
                    // The finally block closes the stream whether or not marshalling failed; fos
                    // stays null if the failure came before the stream opened.
                    try 
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    } 
                    catch (IOException ex)
                    {
                        Logger.getLogger(Lithology_JAXB.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

	}
	
	
	public Well_Lithology unmarshal(String path)throws JAXBException
	{
            	// Only the root class is named; JAXB reaches the other classes through
            	// Well_Lithology's properties.
            	JAXBContext jAXBContext = JAXBContext.newInstance(Well_Lithology.class);
                Unmarshaller um = jAXBContext.createUnmarshaller();
                File filename = new File(path);
                return (Well_Lithology) um.unmarshal(filename);
	}
}
