/*
 * A runnable entry rather than a check: it asserts nothing and passes unless copying, starting or
 * writing the PNG throws. Running it as a JUnit test gives it Robolectric's emulated device. The
 * NATIVE graphics mode makes draw() produce real pixels for the screenshot.
 */
package fts.ebook.converter.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The start under Robolectric (the host's part only): copies the folder named by -Dfolder into
 * the emulated external storage, starts FileBrowserIcon, prints the entries it shows and saves a
 * PNG of its screen to -Dpng (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Path from = Paths.get(System.getProperty("folder", "."));
        Path to = AppDriver.storage().toPath();
        // Files.walk yields the start folder first and each parent before its children. Files.copy
        // turns a directory into an empty one, so every folder exists before its files are copied
        // into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                // relativize gives an empty path for the start folder itself, so it resolves to
                // the storage root, which already exists and is skipped. Resolving the string form
                // lets source and target lie on different file systems.
                Path target = to.resolve(from.relativize(path).toString());
                // Existing targets are skipped, because Files.copy without options throws when the
                // target exists.
                if (!Files.exists(target)) {
                    Files.copy(path, target);
                }
            }
        }
        AppDriver app = new AppDriver().start();
        for (String name : app.shown()) {
            System.out.println(name);
        }
        View screen = app.activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The parent folder of the -Dpng path must already exist, because FileOutputStream does
        // not create it.
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
