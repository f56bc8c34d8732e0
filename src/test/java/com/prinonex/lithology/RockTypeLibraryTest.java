package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.lithology.dataorg.RockType;
import com.prinonex.lithology.dataorg.RockTypesEncapsulator;
import com.prinonex.lithology.util.LithologyRegistry;
import com.prinonex.lithology.util.ReadLithologyImages;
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
        new Installer().restored();
    }

    @Test
    void moduleStartLoadsTheLibraryWithAnImagePerCode() {
        RockTypesRegistry registry = RockTypesRegistry.getInstance();
        assertEquals(14, registry.getEncapsulator().getRockList().size());
        for (RockType rock : registry.getEncapsulator().getRockList()) {
            assertNotNull(registry.getRockTypeImage(rock.getLithologyCode()), rock.getName());
        }
    }

    @Test
    void lookupsByCodeGiveTheRockValuesOrNaN() {
        RockTypesRegistry registry = RockTypesRegistry.getInstance();
        assertEquals("Shale", registry.getRocktype(1).getName());
        assertEquals(2650.0, registry.getBulkDensity(3));
        assertEquals(43.5, registry.getMatrixtt(5));
        assertEquals(0.25, registry.getPoissonRatio(14));
        assertTrue(Double.isNaN(registry.getBulkDensity(999)));
        assertNull(registry.getRockType(999));
        assertEquals("Sand", registry.getAllrockTypeNames()[13]);
    }

    @Test
    void savedLibraryLoadsBack(@TempDir Path dir) throws Exception {
        String file = dir.resolve("rocks.xml").toString();
        RocktypeXMLIO.saveRocktypesXML(RockTypesRegistry.getInstance().getEncapsulator(), file);
        RockTypesEncapsulator loaded = RocktypeXMLIO.loadRocktypesXML(file);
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
        assertEquals(ReadLithologyImages.readImage().length - 1, generated.getRockList().size());
        for (RockType rock : generated.getRockList()) {
            assertTrue(new File("src/main/resources/" + rock.getImagePath()).isFile(), rock.getImagePath());
        }
    }

    @Test
    void imageBundleListsLoadableImages() {
        for (String path : ReadLithologyImages.getLithologyImagesPath2()) {
            assertNotNull(getClass().getClassLoader().getResource(path), path);
        }
    }

    @Test
    void panelRegistryKnowsRegisteredTypesUntilCleared() {
        LithologyRegistry registry = LithologyRegistry.getInstance();
        registry.addLithologyInputPanel("gamma", "panel-1");
        assertTrue(registry.hasLithology("gamma"));
        registry.clearRegistery();
        assertFalse(registry.hasLithology("gamma"));
    }
}
