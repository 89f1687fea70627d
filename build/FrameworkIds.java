// Build helper: prints "type name id" for each resource that android.R of the android-all jar names.
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FrameworkIds {
    public static void main(String[] args) throws Exception {
        for (Class<?> type : Class.forName("android.R").getClasses()) {
            for (Field f : type.getFields()) {
                if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                    System.out.println(type.getSimpleName() + " " + f.getName() + " " + f.getInt(null));
                }
            }
        }
    }
}
