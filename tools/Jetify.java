// Rewrites references to the old support library (android.support.*) in Android libraries to their
// androidx names, as the Android Gradle plugin's jetifier does, so that served libraries built against
// the support library (picasso, ucrop, jobqueue, daimajia animations/swipelayout, uploadservice,
// aws mobile-client) find their classes under Robolectric.
// Usage (run by tools/android-resources.sh with the jetifier-processor jars on the class path):
//   java -cp 'target/jetifier/*' tools/Jetify.java IN.aar OUT.aar [IN.aar OUT.aar ...]
// OUT is written only for a library that references the support library.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
  public static void main(String[] args) {
    Set<FileMapping> files = new LinkedHashSet<>();
    for (int i = 0; i + 1 < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
    Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null);
    processor.transform2(files, false, true);
  }
}
