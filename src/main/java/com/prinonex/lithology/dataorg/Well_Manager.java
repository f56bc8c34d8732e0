/*
 * Looks up rock type names and their image files through ReadLithologyImages. It relies on the
 * name array and the file array sharing indexes. Each call reads both again.
 */
package com.prinonex.lithology.dataorg;

import com.prinonex.lithology.util.ReadLithologyImages;

import java.io.File;

public class Well_Manager
{
	
	public String getRockTypes(int index)
	{
		String[] rockType = ReadLithologyImages.readImageName();
		// An index outside the name array throws ArrayIndexOutOfBoundsException.
		return rockType[index];
	}
	
	
	public File getImage(String name)
	{
		String[] rockTypes = ReadLithologyImages.readImageName();
		int index = 0;
		for(int i = 0; i < rockTypes.length; i++)
		{
			if (rockTypes[i] != null)
			{
			    // Null names are skipped and the match ignores case. If nothing matches, index
			    // stays 0, so the first image is returned.
			    if(name.equalsIgnoreCase(rockTypes[i]))
		    	{
				index = i;
				break;
		    	}
			}		
		}
		
		
		File[] file = ReadLithologyImages.readImage();
		 
		return file[index];
		
	}
	
	public File getImage(int index)
	{
		File[] file = ReadLithologyImages.readImage();
		return file[index];

		
	}
}
