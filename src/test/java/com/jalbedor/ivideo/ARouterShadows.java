/*
 * Robolectric shadows for ARouter in JVM tests. ShadowClassUtils replaces the dex scan that finds
 * route classes with a walk of the class path. ShadowARouter clears ARouter's static init flags
 * and route tables, then calls the real init through a reflector, so each test's Application gets
 * a fresh router.
 */
package com.jalbedor.ivideo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Robolectric shadows that let ARouter work unchanged; registered in robolectric.properties. */
public final class ARouterShadows {
    private ARouterShadows() {}

    /** ARouter finds its generated route classes by opening the APK's dex files: list them from the class path. */
    @Implements(ClassUtils.class)
    public static class ShadowClassUtils {
        @Implementation
        public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
            Set<String> names = new HashSet<>();
            // Package to resource path: for example, com.a.routes becomes com/a/routes.
            String dir = packageName.replace('.', '/');
            for (Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir); urls.hasMoreElements(); ) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    // listFiles gives null for an unreadable directory; the empty array lets the
                    // loop go on.
                    for (File f : files == null ? new File[0] : files) {
                        if (f.getName().endsWith(".class")) names.add(packageName + "." + f.getName().replace(".class", ""));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    for (Enumeration<JarEntry> e = ((JarURLConnection) url.openConnection()).getJarFile().entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // The slash check drops nested entries. With dir com/a, com/a/B.class
                        // passes, but com/a/b/C.class has a slash after com/a/ and is skipped.
                        if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                            // Cuts the six characters of ".class" and turns slashes into dots.
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
            return names;
        }
    }

    /**
     * ARouter keeps its init state in statics, which outlive Robolectric's per-test Application:
     * forget the previous test's init so that ARouter.init binds to the current Application.
     */
    @Implements(ARouter.class)
    public static class ShadowARouter {
        @Implementation
        public static void init(Application application) throws Exception {
            // Both the public facade and the internal _ARouter keep a hasInit flag, so both are
            // cleared.
            ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            LogisticsCenter.suspend(); // clears the route tables
            // Direct calls the real ARouter.init rather than this shadow, which would call itself.
            reflector(ARouterReflector.class).init(application);
        }
    }

    @ForType(ARouter.class)
    interface ARouterReflector {
        @Static @Direct
        void init(Application application);
    }
}
