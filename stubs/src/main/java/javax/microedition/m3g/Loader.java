package javax.microedition.m3g;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Loader), only as far as
 * com.nokia.m3g.NativeImage and NativeCanvas use it: load(byte[], int) reads
 * an M3G file (sections plain or zlib-compressed, Adler-32 checked) and
 * returns its root objects, those no other object refers to, in file order.
 * Every object type of the M3G 1.0 format is read; what the renderer does not
 * draw (lights, fog, textures, sprites, images, morph and skin data) is read
 * only as far as its references. External references are not supported.
 */
public class Loader {

    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private final List<Object3D> objects = new ArrayList<>();
    private final Map<Object3D, Object3D> referenced = new IdentityHashMap<>();
    private byte[] buf;
    private int pos;
    private Object3D current;

    private Loader() {
        objects.add(null);  // index 0 is the null reference
    }

    public static Object3D[] load(byte[] data, int offset) throws IOException {
        // Any data without the M3G identifier, PNG included, gives an IOException here, unlike
        // JSR-184, whose Loader also reads PNG images into an Image2D and throws
        // NullPointerException for null data and IndexOutOfBoundsException for a bad offset.
        if (data == null || offset < 0 || data.length - offset < IDENTIFIER.length
            || !Arrays.equals(Arrays.copyOfRange(data, offset, offset + IDENTIFIER.length), IDENTIFIER)) {
            throw new IOException("not an M3G file");
        }
        try {
            return new Loader().read(data, offset + IDENTIFIER.length);
        } catch (RuntimeException ex) {    // short data, wrong reference types
            throw new IOException("bad M3G data: " + ex);
        }
    }

    private Object3D[] read(byte[] data, int at) throws IOException {
        while (at < data.length) {
            buf = data;
            pos = at;
            int compression = u8();
            int total = i32();
            int uncompressed = i32();
            if (total < 13 || at + total > data.length) {
                throw new IOException("bad M3G section length");
            }
            Adler32 sum = new Adler32();
            sum.update(data, at, total - 4);
            pos = at + total - 4;
            if ((int) sum.getValue() != i32()) {
                throw new IOException("M3G section checksum mismatch");
            }
            byte[] section = Arrays.copyOfRange(data, at + 9, at + total - 4);
            if (compression == 1) {
                section = inflate(section, uncompressed);
            } else if (compression != 0) {
                throw new IOException("unknown M3G compression " + compression);
            }
            buf = section;
            pos = 0;
            while (pos < buf.length) {
                int type = u8();
                int length = i32();
                int end = pos + length;
                objects.add(readObject(type));
                pos = end;
            }
            at += total;
        }
        List<Object3D> roots = new ArrayList<>();
        for (Object3D o : objects) {
            if (o != null && !referenced.containsKey(o)) {
                roots.add(o);
            }
        }
        return roots.toArray(new Object3D[0]);
    }

    private static byte[] inflate(byte[] data, int length) throws IOException {
        Inflater inf = new Inflater();
        inf.setInput(data);
        byte[] out = new byte[length];
        try {
            int n = 0;
            while (n < length && !inf.finished()) {
                int got = inf.inflate(out, n, length - n);
                if (got == 0 && (inf.needsInput() || inf.needsDictionary())) {
                    break;
                }
                n += got;
            }
            if (n != length) {
                throw new IOException("bad compressed M3G section");
            }
        } catch (DataFormatException ex) {
            throw new IOException("bad compressed M3G section: " + ex.getMessage());
        } finally {
            inf.end();
        }
        return out;
    }

    private Object3D readObject(int type) throws IOException {
        switch (type) {
            case 0:     // header: version, external references flag, sizes, authoring field
                pos += 2;
                if (bool()) {
                    throw new IOException("M3G external references are not supported");
                }
                return null;
            case 1: {
                AnimationController c = object3D(new AnimationController());
                c.speed = f32();
                c.weight = f32();
                c.activeStart = i32();
                c.activeEnd = i32();
                c.referenceSequenceTime = f32();
                c.referenceWorldTime = i32();
                return c;
            }
            case 2: {
                AnimationTrack t = object3D(new AnimationTrack());
                t.sequence = (KeyframeSequence) ref();
                t.controller = (AnimationController) ref();
                t.property = i32();
                return t;
            }
            case 3: {
                Appearance a = object3D(new Appearance());
                u8();   // layer
                ref();  // compositing mode
                ref();  // fog
                a.polygonMode = (PolygonMode) ref();
                a.material = (Material) ref();
                refs(i32());   // textures
                return a;
            }
            case 4: {
                Background b = object3D(new Background());
                b.color = rgba();
                ref();  // image
                pos += 2 + 16 + 1;  // image modes, crop rectangle, depth clear
                b.colorClearEnabled = bool();
                return b;
            }
            case 5: {
                Camera c = node(new Camera());
                c.projection = u8();
                if (c.projection == Camera.GENERIC) {
                    c.generic = matrix();
                } else {
                    c.fovy = f32();
                    c.aspect = f32();
                    c.near = f32();
                    c.far = f32();
                }
                return c;
            }
            case 8: {
                PolygonMode m = object3D(new PolygonMode());
                m.culling = u8();
                u8();   // shading
                m.winding = u8();
                return m;
            }
            case 9:
                return group(new Group());
            case 11:
                return triangleStrips();
            // A light comes back as a plain Node, unlike JSR-184, which creates a Light with its
            // mode, colour, intensity and attenuation; those fields are skipped when read() moves
            // pos to the object's end.
            case 12:    // light: not drawn
                return node(new Node());
            case 13: {
                Material m = object3D(new Material());
                pos += 3;   // ambient
                m.diffuse = rgba();
                m.emissive = rgb();
                pos += 3 + 4;   // specular, shininess
                m.vertexColorTracking = bool();
                return m;
            }
            case 14:
                return mesh(new Mesh());
            case 15: {  // morphing mesh: drawn as its base mesh
                // A plain Mesh is returned where JSR-184 creates a MorphingMesh, so the morph
                // target references and initial weights read below are discarded.
                Mesh m = mesh(new Mesh());
                for (int n = i32(); n > 0; n--) {
                    ref();
                    f32();
                }
                return m;
            }
            case 16: {  // skinned mesh: drawn as its base mesh, in its rest pose
                Mesh m = mesh(new Mesh());
                ref();  // skeleton
                for (int n = i32(); n > 0; n--) {
                    ref();
                    pos += 12;
                }
                return m;
            }
            // A texture becomes a plain Node here rather than the Texture2D that JSR-184 builds,
            // and its blend colour, wrapping, filtering and blending fields are skipped.
            case 17: {  // texture: not drawn
                Object3D t = transformable(new Node());
                ref();
                return t;
            }
            // A plain Node stands in for the Sprite3D that JSR-184 builds; the scaling flag and
            // crop rectangle after the two references are skipped.
            case 18: {  // sprite: not drawn
                Node s = node(new Node());
                ref();
                ref();
                return s;
            }
            case 19:
                return keyframes();
            case 20:
                return vertexArray();
            case 21: {
                VertexBuffer v = object3D(new VertexBuffer());
                v.defaultColor = rgba();
                v.positions = (VertexArray) ref();
                v.positionBias = new float[] {f32(), f32(), f32()};
                v.positionScale = f32();
                ref();  // normals
                v.colors = (VertexArray) ref();
                for (int n = i32(); n > 0; n--) {   // texture coordinates
                    ref();
                    pos += 16;
                }
                return v;
            }
            case 22: {
                World w = group(new World());
                w.activeCamera = (Camera) ref();
                w.background = (Background) ref();
                return w;
            }
            // Compositing modes, fogs and images become bare Object3D instances with only their
            // user ID and tracks, unlike JSR-184, which creates CompositingMode, Fog and Image2D
            // objects; their remaining fields are skipped when read() moves pos to the object's
            // end.
            case 6:     // compositing mode
            case 7:     // fog
            case 10:    // image
                return object3D(new Object3D());
            case 255:
                throw new IOException("M3G external references are not supported");
            default:
                throw new IOException("unknown M3G object type " + type);
        }
    }

    private <T extends Object3D> T object3D(T o) {
        current = o;
        o.userID = i32();
        Object3D[] tracks = refs(i32());
        o.tracks = Arrays.copyOf(tracks, tracks.length, AnimationTrack[].class);
        // User parameters are skipped, unlike JSR-184, which gathers them into a Hashtable keyed
        // by parameter ID and sets it as the object's user object.
        for (int n = i32(); n > 0; n--) {   // user parameters
            i32();
            pos += i32();
        }
        return o;
    }

    private <T extends Node> T transformable(T t) {
        object3D(t);
        if (bool()) {
            t.translation = new float[] {f32(), f32(), f32()};
            t.scale = new float[] {f32(), f32(), f32()};
            t.setOrientation(f32(), f32(), f32(), f32());
        }
        if (bool()) {
            t.general = matrix();
        }
        return t;
    }

    private <T extends Node> T node(T n) {
        transformable(n);
        n.renderingEnabled = bool();
        bool();     // picking
        n.alphaFactor = u8() / 255f;
        i32();      // scope
        if (bool()) {   // alignment
            pos += 2;
            ref();
            ref();
        }
        return n;
    }

    private <T extends Group> T group(T g) {
        node(g);
        for (Object3D child : refs(i32())) {
            Node n = (Node) child;
            n.parent = g;
            g.children.add(n);
        }
        return g;
    }

    private Mesh mesh(Mesh m) {
        node(m);
        m.vertices = (VertexBuffer) ref();
        int n = i32();
        m.submeshes = new TriangleStripArray[n];
        m.appearances = new Appearance[n];
        for (int i = 0; i < n; i++) {
            m.submeshes[i] = (TriangleStripArray) ref();
            m.appearances[i] = (Appearance) ref();
        }
        return m;
    }

    private TriangleStripArray triangleStrips() throws IOException {
        TriangleStripArray t = object3D(new TriangleStripArray());
        int encoding = u8();
        int[] explicit = null;
        int start = 0;
        switch (encoding) {
            case 0: start = i32(); break;
            case 1: start = u8(); break;
            case 2: start = u16(); break;
            case 128: case 129: case 130:
                explicit = new int[i32()];
                for (int i = 0; i < explicit.length; i++) {
                    explicit[i] = encoding == 128 ? i32() : encoding == 129 ? u8() : u16();
                }
                break;
            default:
                throw new IOException("unknown M3G index encoding " + encoding);
        }
        t.stripLengths = new int[i32()];
        int total = 0;
        for (int i = 0; i < t.stripLengths.length; i++) {
            t.stripLengths[i] = i32();
            total += t.stripLengths[i];
        }
        if (explicit == null) {
            explicit = new int[total];
            for (int i = 0; i < total; i++) {
                explicit[i] = start + i;
            }
        }
        t.indices = explicit;
        return t;
    }

    private VertexArray vertexArray() {
        VertexArray a = object3D(new VertexArray());
        int size = u8();
        a.componentCount = u8();
        int encoding = u8();
        a.vertexCount = u16();
        a.values = new int[a.vertexCount * a.componentCount];
        for (int i = 0; i < a.values.length; i++) {
            int v = size == 1 ? (byte) u8() : (short) u16();
            if (encoding == 1 && i >= a.componentCount) {   // delta from the previous vertex
                v = size == 1 ? (byte) (v + a.values[i - a.componentCount])
                    : (short) (v + a.values[i - a.componentCount]);
            }
            a.values[i] = v;
        }
        return a;
    }

    private KeyframeSequence keyframes() throws IOException {
        KeyframeSequence k = object3D(new KeyframeSequence());
        k.interpolation = u8();
        k.repeatMode = u8();
        int encoding = u8();
        k.duration = i32();
        k.validFirst = i32();
        k.validLast = i32();
        int components = i32();
        int count = i32();
        float[] bias = new float[components];
        float[] scale = new float[components];
        if (encoding == 1 || encoding == 2) {
            for (int c = 0; c < components; c++) {
                bias[c] = f32();
            }
            for (int c = 0; c < components; c++) {
                scale[c] = f32();
            }
        } else if (encoding != 0) {
            throw new IOException("unknown M3G keyframe encoding " + encoding);
        }
        k.times = new int[count];
        k.values = new float[count][components];
        for (int i = 0; i < count; i++) {
            k.times[i] = i32();
            for (int c = 0; c < components; c++) {
                k.values[i][c] = encoding == 0 ? f32()
                    : bias[c] + scale[c] * (encoding == 1 ? u8() / 255f : u16() / 65535f);
            }
        }
        return k;
    }

    private Object3D ref() {
        int index = i32();
        if (index < 0 || index >= objects.size()) {
            throw new ArrayIndexOutOfBoundsException("M3G object index " + index);
        }
        Object3D o = objects.get(index);
        if (o != null) {
            referenced.put(o, o);
            current.references.add(o);
        }
        return o;
    }

    private Object3D[] refs(int n) {
        Object3D[] r = new Object3D[n];
        for (int i = 0; i < n; i++) {
            r[i] = ref();
        }
        return r;
    }

    private int u8() {
        return buf[pos++] & 0xFF;
    }

    private boolean bool() {
        return u8() != 0;
    }

    private int u16() {
        return u8() | u8() << 8;
    }

    private int i32() {
        return u16() | u16() << 16;
    }

    private float f32() {
        return Float.intBitsToFloat(i32());
    }

    private int rgb() {
        return 0xFF000000 | u8() << 16 | u8() << 8 | u8();
    }

    private int rgba() {
        int rgb = rgb() & 0xFFFFFF;
        return u8() << 24 | rgb;
    }

    private double[] matrix() {
        double[] m = new double[16];
        for (int i = 0; i < 16; i++) {
            m[i] = f32();
        }
        return m;
    }
}
