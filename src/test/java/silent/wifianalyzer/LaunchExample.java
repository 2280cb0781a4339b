/*
 * Runs MainActivity once on Robolectric with native graphics, so the window renders real pixels,
 * after loading a scan file and a connected SSID into the fake Wi-Fi device. Two scan ticks let
 * the graph fill. Each data set's label and colour are then printed, and the decor view is drawn
 * into a bitmap and saved as a PNG.
 */
package silent.wifianalyzer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app on Robolectric with the networks of -Dscan (default stubs/scan.tsv) and the
 * connected SSID of -Dconnected, prints the graph's data sets and saves the window as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        Device.scan(Files.readAllLines(Paths.get(System.getProperty("scan", "stubs/scan.tsv"))));
        Device.connect(System.getProperty("connected", ""));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Device.tick();
        Device.tick();
        LineChart chart = activity.findViewById(R.id.chart1);
        for (LineDataSet set : chart.getData().getDataSets()) {
            // The mask drops the alpha byte, so a colour prints as six hex digits: Color.rgb(47,
            // 255, 5) prints as #2FFF05.
            System.out.printf("%s\t#%06X%n", set.getLabel(), set.getColor() & 0xFFFFFF);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
