// Stand-in for Fabric Loader's Knot launch: a java agent that boots sponge-mixin and passes the mod's and stand-ins' classes through it.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    private static final List<String> PACKAGES = List.of("com/dradanex/", "net/minecraft/", "net/fabricmc/fabric/", "com/mojang/", "dev/kosmx/");
    private static final String SYNTHETIC = "org/spongepowered/asm/synthetic/";

    private final IMixinTransformer transformer;
    private final Method defineClass;
    private final Set<String> defined = ConcurrentHashMap.newKeySet();

    private MixinAgent(IMixinTransformer transformer, Method defineClass) {
        this.transformer = transformer;
        this.defineClass = defineClass;
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        // Only this one config is loaded, while Fabric Loader adds the mixin configs that every
        // mod lists.
        Mixins.addConfiguration("elderorigins.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        inst.addTransformer(new MixinAgent(MixinHostService.transformerFactory.createTransformer(), defineClass));
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Only classes from the system class loader in these packages go through mixin, while Knot
        // transforms the classes that its own class loader loads.
        if (loader != ClassLoader.getSystemClassLoader() || className == null
                || PACKAGES.stream().noneMatch(className::startsWith)) {
            return null;
        }
        try {
            String name = className.replace('/', '.');
            byte[] out = transformer.transformClassBytes(name, name, bytes);
            defineSynthetics(loader, out);
            return out;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    private void defineSynthetics(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buf = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset == 0 || reader.readByte(offset - 1) != 7) {
                continue;
            }
            String ref = reader.readUTF8(offset, buf);
            if (ref.startsWith(SYNTHETIC) && defined.add(ref)) {
                String name = ref.replace('/', '.');
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                defineClass.invoke(loader, name, generated, 0, generated.length);
            }
        }
    }
}
