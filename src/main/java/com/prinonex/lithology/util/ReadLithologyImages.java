/*
 * Lists the lithology PNG images in a resource folder on disk, resolved against the working
 * directory, and returns their base names, full file names or File objects. The three folder
 * readers repeat the same filter-and-copy loop. Both name readers write the shared static
 * _imageName array, which getImages and setImages also read and replace; readImage fills the
 * separate _image array. When the folder is missing, a reader returns whatever its array last
 * held, which is null before any successful read. getLithologyImagesPath2 instead reads image
 * paths from a class-path resource bundle.
 */
package com.prinonex.lithology.util;

import com.prinonex.lithology.images.LithologyImageLoader;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class ReadLithologyImages {
    private static String[] _imageName;
    private static File[] _image;
    
    public static String[] getImages(){
        return ReadLithologyImages._imageName;
    }
    
    public static void setImages(String[] images){
        ReadLithologyImages._imageName = images;
    }
    
    public static String[] readImageName(){
        String fullPath = "src//main//resources//com//prinonex//lithology//images";
        File folder  = new File(fullPath);
        if(folder.isDirectory()){
            // Only names ending in .png pass the filter, so the isDirectory check below skips only
            // a directory named like an image, and that directory's slot in the array stays null.
            File[]  listFiles = folder.listFiles((dir, name) -> name.endsWith(".png"));
            _imageName = new String[listFiles.length];
            for(int i=0; i<listFiles.length; i++){
                if(!listFiles[i].isDirectory()){
                    // split takes a regular expression; for "sandstone.png" the first piece is
                    // "sandstone".
                    String[] split = listFiles[i].getName().split(".png");
                    _imageName[i] = split[0];
                }
            }
        }
        return _imageName;
    }
    public static ArrayList<String> getLithologyImagesPath2(){
        ResourceBundle bund = ResourceBundle.getBundle("com/prinonex/lithology/images/LithologyImages");
        // Values come in the order the bundle enumerates its keys, which includes the keys of any
        // parent bundle.
        Enumeration<String> keys = bund.getKeys();
        ArrayList<String> imagesList = new ArrayList<String>();
        while(keys.hasMoreElements()){
            String nextElement = keys.nextElement();
            imagesList.add(bund.getString(nextElement));
        }
        return imagesList;
    }
    
    public static ArrayList<String> getLithImagesPath(){
        ClassLoader classLoader = LithologyImageLoader.class.getClassLoader();
        URL folderURL = classLoader.getResource("com/prinonex/lithology/images");
        System.out.println(folderURL);
        File folder = new File(folderURL.getFile());
        System.out.println(folder.listFiles());
        System.out.println("Directory:"+folder.isDirectory()+"\t\texists"+folder.exists());
        File[] listOfFiles = folder.listFiles();
        
        for(File f:listOfFiles){
            System.out.println(f.getName());
        }
        ArrayList<String> imagePaths = new ArrayList<String>();
        return imagePaths;
    }
    public static String[] readImageNameWithExtention(){
        String fullPath = "src//main//resources//com//prinonex//lithology//images";
        File folder  = new File(fullPath);
        if(folder.isDirectory()){
            File[]  listFiles = folder.listFiles((dir, name) -> name.endsWith(".png"));
            _imageName = new String[listFiles.length];
            for(int i=0; i<listFiles.length; i++){
                if(!listFiles[i].isDirectory()){
                    _imageName[i] = listFiles[i].getName();
                }
            }
        }
        return _imageName;
    }
    public static File[] readImage(){
        String fullPath = "src//main//resources//com//prinonex//lithology//images";
        File folder  = new File(fullPath);
        if(folder.isDirectory()){
            File[]  listFiles = folder.listFiles((dir, name) -> name.endsWith(".png"));
            _image = new File[listFiles.length];
            for(int i=0; i<listFiles.length; i++){
                if(!listFiles[i].isDirectory()){
                    _image[i] = listFiles[i];
                }
            }
        }
        return _image;
    }
    
}
