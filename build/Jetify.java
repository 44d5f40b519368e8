/*
 * Rewrites the class files in the zip named by the first argument so that old support-library type
 * names point at their androidx or material names; all other entries are copied unchanged. main
 * reads the entries in order and passes each class file through ASM's ClassRemapper, using a
 * Remapper that matches prefixes from MAP. The new archive is built in memory and written over the
 * same file only after every entry has been read.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Build step: points an AAR's classes built on the old support library at their androidx names. */
public class Jetify {
    /**
     * Order matters because map returns the first row whose prefix matches. The ViewPager row must
     * stay above the general v4/view row, or "android/support/v4/view/ViewPager" would become
     * "androidx/core/view/ViewPager". Prefixes without a trailing slash also catch nested classes:
     * "android/support/v7/widget/RecyclerView$Adapter" becomes
     * "androidx/recyclerview/widget/RecyclerView$Adapter".
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) {
                        return m[1] + name.substring(m[0].length());
                    }
                }
                return name;
            }
        };
        Path jar = Paths.get(args[0]);
        // The output goes to a buffer because it replaces the file still being read. The try block
        // closes the zip stream, which writes the archive's end, before the buffer's bytes are
        // taken below.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
             ZipOutputStream out = new ZipOutputStream(buffer)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the name is carried over, so the entry's size and checksum are computed
                // again for the rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
        Files.write(jar, buffer.toByteArray());
    }
}
