// Stand-in for the s4 PDF engine `s4.d_2` (not served), on PDFBox: `a()` the engine, `b()` its document
// reader, `d` page count, `e` renders every page to a JPEG made by the sink and returns the paths.
package s4;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public d_2 b() {
        return this;
    }

    public int d(String path, String password) throws IOException {
        try (PDDocument document = PDDocument.load(new File(path), password == null ? "" : password)) {
            return document.getNumberOfPages();
        }
    }

    public String[] e(String path, String password, a_2 sink) throws IOException {
        try (PDDocument document = PDDocument.load(new File(path), password == null ? "" : password)) {
            PDFRenderer renderer = new PDFRenderer(document);
            int count = document.getNumberOfPages();
            String[] files = new String[count];
            for (int i = 0; i < count; i++) {
                BufferedImage image = renderer.renderImageWithDPI(i, 200, ImageType.RGB);
                File file = sink.a("image" + (i + 1), ".jpg");
                ImageIO.write(image, "jpg", file);
                files[i] = file.getAbsolutePath();
                sink.b(i + 1, count);
            }
            return files;
        }
    }
}
