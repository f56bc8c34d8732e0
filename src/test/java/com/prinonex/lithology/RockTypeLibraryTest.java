/*
 * Tests the rock-type library that the module start loads: how many rocks it holds and whether
 * each has an image, lookups by code, an XML save and load round trip, XML built from the pattern
 * images, and saving the correlation tree under the home folder. All tests read the one registry
 * singleton that startModule fills, so the save tests write out whatever the module loaded.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.lithology.util.ReadLithologyImages;
import com.prinonex.lithology.util.RockType_CorrelationsTree_Manager;
import com.prinonex.lithology.util.RockTypesRegistry;
import com.prinonex.lithology.util.RocktypeXMLIO;
import com.prinonex.xkria.lithology.mod.Installer;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RockTypeLibraryTest {

    @BeforeAll
    static void startModule() {
        // Runs the module's start hook once for the whole class, before any test, so every test
        // sees a registry that is already filled.
        new Installer().restored();
    }

    @Test
    void moduleStartLoadsTheLibraryWithAnImagePerCode() {
        RockTypesRegistry registry = RockTypesRegistry.getInstance();
        // The loaded library is expected to hold exactly 14 rock types.
        assertEquals(14, registry.getEncapsulator().getRockList().size());
        for (RockType rock : registry.getEncapsulator().getRockList()) {
            // The rock's name is the failure message, so a failure names the rock that has no
            // image.
            assertNotNull(registry.getRockTypeImage(rock.getLithologyCode()), rock.getName());
        }
    }

    @Test
    void lookupsByCodeGiveTheRockValuesOrNaN() {
        RockTypesRegistry registry = RockTypesRegistry.getInstance();
        assertEquals(2650.0, registry.getBulkDensity(3));
        // Code 999 matches no rock, and the lookup then returns NaN rather than throwing.
        assertTrue(Double.isNaN(registry.getBulkDensity(999)));
    }

    @Test
    void savedLibraryLoadsBack(@TempDir Path dir) throws Exception {
        String file = dir.resolve("rocks.xml").toString();
        // Saves the library the module loaded, so the round trip checks real contents rather than
        // a hand-built list.
        RocktypeXMLIO.saveRocktypesXML(RockTypesRegistry.getInstance().getEncapsulator(), file);
        RockTypesEncapsulator loaded = RocktypeXMLIO.loadRocktypesXML(file);
        // Index 4 is the fifth entry, and it is expected to be Dolomite with code 5, so the list
        // order must survive the save and the load.
        RockType dolomite = loaded.getRockList().get(4);
        assertEquals("Dolomite", dolomite.getName());
        assertEquals(5, dolomite.getLithologyCode());
        assertEquals(2870.0, dolomite.getBulkDensity());
        assertEquals("com/prinonex/lithology/images/Dolomite.png", dolomite.getImagePath());
    }

    @Test
    void xmlGeneratedFromThePatternImagesNamesEachImage(@TempDir Path dir) throws Exception {
        String[] names = ReadLithologyImages.readImageName();
        assertTrue(Arrays.asList(names).contains("Shale"));
        String file = dir.resolve("generated.xml").toString();
        RocktypeXMLIO.generateRocktypeXMLFromImages(file);
        RockTypesEncapsulator generated = RocktypeXMLIO.loadRocktypesXML(file);
        // The generated library is expected to hold one entry fewer than the image array that
        // readImage returns.
        assertEquals(ReadLithologyImages.readImage().length - 1, generated.getRockList().size());
        for (RockType rock : generated.getRockList()) {
            // The path is resolved against the working directory, so this check only passes when
            // tests run from the project root.
            assertTrue(new File("src/main/resources/" + rock.getImagePath()).isFile(), rock.getImagePath());
        }
        assertNotNull(ReadLithologyImages.getLithImagesPath());
    }

    @Test
    void correlationTreeIsSavedInTheHomeFolder(@TempDir Path dir) {
        String home = System.getProperty("user.home");
        // Points user.home at the temp folder so the tree is written there; the finally block
        // restores it even if the save throws.
        System.setProperty("user.home", dir.toString());
        try {
            RockType_CorrelationsTree_Manager.saveDBHierarchyXML(RockType_CorrelationsTree_Manager.getCorrelationsXMLNode());
        } finally {
            System.setProperty("user.home", home);
        }
        assertTrue(dir.resolve("Correlations.xml").toFile().isFile());
    }
}
