import com.example.emeasureandroidlib.EMeasure;
import com.example.emeasureandroidlib.EMeasureController;
import com.example.emeasureandroidlib.EMeasureSet;

/**
 * An app's use of the library: each argument is a typed measure such as
 * "[1,2,3] mm" or "42 kg"; each becomes a measure of its own in one set.
 */
public class Example {
    public static void main(String[] args) {
        EMeasureSet set = new EMeasureSet("Typed", true, true);
        for (int i = 0; i < args.length; i++) {
            EMeasure measure = new EMeasure();
            // A distinct name per index keeps every argument as its own member, since adding a
            // measure whose name the set already holds replaces that member.
            measure.setName("Measure" + i);
            EMeasureController.parseString(args[i], measure);
            set.addEMeasure(measure);
            System.out.println(measure.toString());
        }
        System.out.println(set.getHTML());
    }
}
