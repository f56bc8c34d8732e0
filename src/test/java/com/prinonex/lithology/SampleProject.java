/*
 * Copies the stubs/sample-project tree into the given directory and opens that copy through the
 * PetraBytes manager singleton. The source path is relative, so it resolves against the working
 * directory.
 */
package com.prinonex.lithology;

import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Opens a copy of the sample project, so that tests never write into the shipped one.
 */
final class SampleProject {

    private SampleProject() {
    }

    static PetraBytes_Project openCopy(Path dir) throws IOException {
        Path source = Paths.get("stubs/sample-project");
        // Files.walk lists a directory before its contents, so each folder is created before files
        // are copied into it; the try block closes the walk stream.
        try (Stream<Path> files = Files.walk(source)) {
            files.forEach(from -> {
                try {
                    // The walk root relativizes to an empty path, which resolves to dir itself,
                    // and createDirectories accepts a folder that already exists.
                    Path to = dir.resolve(source.relativize(from).toString());
                    if (Files.isDirectory(from)) {
                        Files.createDirectories(to);
                    } else {
                        // This copy gets no options, so it fails if the target file already
                        // exists; dir should be empty.
                        Files.copy(from, to);
                    }
                } catch (IOException ex) {
                    // The lambda cannot throw a checked exception, so the wrapped error leaves
                    // openCopy unchecked.
                    throw new UncheckedIOException(ex);
                }
            });
        }
        return PetraBytes_Manager.getInstance().openProject(dir.toString());
    }
}
