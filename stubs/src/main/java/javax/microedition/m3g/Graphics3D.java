/*
 * Renders a World in software through a shared instance, with bindTarget, render and releaseTarget
 * called in that order on the same thread. Unlike the JSR-184 class, it settles hidden surfaces by
 * sorting whole triangles rather than with a depth buffer.
 */
package javax.microedition.m3g;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Graphics3D), only as far as
 * com.nokia.m3g.NativeImage and NativeCanvas use it: bindTarget (an AWT
 * Graphics, whose clip is the viewport, or an Image2D), render(World),
 * releaseTarget. It is a small software renderer: the background colour
 * clears the viewport; the meshes the active camera sees are drawn as flat
 * triangles, back to front, in their material's diffuse colour lit from the
 * viewer (or unlit in their vertex colours when they have no material), with
 * back or front faces culled as their polygon mode says. Textures, scene
 * lights, fog and blending modes are not drawn. The target is bound per
 * thread, so previews on several threads may render at once.
 */
public class Graphics3D {

    private static final Graphics3D INSTANCE = new Graphics3D();

    private static final class Target {
        Graphics2D g;
        boolean owned;
        Rectangle viewport;
    }

    private final ThreadLocal<Target> target = new ThreadLocal<>();

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        return INSTANCE;
    }

    public void bindTarget(Object t) {
        if (target.get() != null) {
            throw new IllegalStateException("a target is already bound");
        }
        Target b = new Target();
        if (t instanceof Image2D) {
            b.g = ((Image2D) t).image.createGraphics();
            b.owned = true;
            b.viewport = new Rectangle(0, 0, ((Image2D) t).image.getWidth(), ((Image2D) t).image.getHeight());
        } else if (t instanceof Graphics) {
            b.g = (Graphics2D) t;
            b.viewport = b.g.getClipBounds();
            if (b.viewport == null) {
                throw new IllegalArgumentException("the Graphics has no clip to render in");
            }
        } else {
            throw new IllegalArgumentException("not a render target: " + t);
        }
        target.set(b);
    }

    public void releaseTarget() {
        Target b = target.get();
        if (b != null && b.owned) {
            b.g.dispose();
        }
        target.remove();
    }

    public void render(World world) {
        Target b = target.get();
        if (b == null) {
            throw new IllegalStateException("no target bound");
        }
        if (world.activeCamera == null) {
            throw new IllegalStateException("the world has no active camera");
        }
        Graphics2D g = b.g;
        Rectangle vp = b.viewport;
        if (world.background == null || world.background.colorClearEnabled) {
            g.setComposite(AlphaComposite.Src);
            g.setColor(new Color(world.background == null ? 0 : world.background.color, true));
            g.fillRect(vp.x, vp.y, vp.width, vp.height);
            g.setComposite(AlphaComposite.SrcOver);
        }
        double[] view = invert(world.activeCamera.worldMatrix());
        double[] projection = world.activeCamera.projectionMatrix();
        List<Triangle> triangles = new ArrayList<>();
        collect(world, view, projection, vp, 1, triangles);
        // Sorting by ascending eye-space z paints the farthest triangle first. The JSR-184 class
        // tests depth per pixel, so triangles that cross or overlap in depth can be drawn in the
        // wrong order here.
        triangles.sort((t1, t2) -> Double.compare(t1.depth, t2.depth));
        for (Triangle t : triangles) {
            g.setColor(new Color(t.argb, true));
            g.fill(t.shape);
        }
    }

    private static final class Triangle {
        Path2D shape;
        double depth;   // eye-space z of the centre: more negative is farther
        int argb;
    }

    private static void collect(Node node, double[] view, double[] projection, Rectangle vp,
                                float alpha, List<Triangle> out) {
        if (!node.renderingEnabled) {
            return;
        }
        alpha *= node.alphaFactor;
        if (node instanceof Group) {
            for (Node child : ((Group) node).children) {
                collect(child, view, projection, vp, alpha, out);
            }
        } else if (node instanceof Mesh) {
            Mesh mesh = (Mesh) node;
            double[] modelView = multiply(view, mesh.worldMatrix());
            for (int i = 0; i < mesh.submeshes.length; i++) {
                if (mesh.submeshes[i] != null && mesh.vertices != null && mesh.vertices.positions != null) {
                    drawSubmesh(mesh.vertices, mesh.submeshes[i], mesh.appearances[i], modelView, projection,
                        vp, alpha, out);
                }
            }
        }
    }

    private static void drawSubmesh(VertexBuffer vb, TriangleStripArray strips, Appearance app,
                                    double[] modelView, double[] projection, Rectangle vp, float alpha,
                                    List<Triangle> out) {
        if (app == null) {
            return;     // JSR-184 draws no submesh without an appearance
        }
        PolygonMode mode = app.polygonMode;
        int culling = mode == null ? PolygonMode.CULL_BACK : mode.culling;
        boolean clockwise = mode != null && mode.winding == PolygonMode.WINDING_CW;
        Material material = app.material;
        int[] tris = strips.triangles();
        double[][] eye = new double[3][];
        double[][] ndc = new double[3][];
        next:
        for (int t = 0; t < tris.length; t += 3) {
            for (int k = 0; k < 3; k++) {
                double[] p = transform(modelView, vb.position(tris[t + k]));
                double[] c = transform(projection, p);
                // A triangle with any vertex behind the camera or outside the near and far range
                // is dropped whole, where JSR-184 clips it at those planes.
                if (c[3] <= 1e-9) {
                    continue next;  // behind the camera
                }
                ndc[k] = new double[] {c[0] / c[3], c[1] / c[3], c[2] / c[3]};
                if (ndc[k][2] < -1 || ndc[k][2] > 1) {
                    continue next;  // before the near or beyond the far plane
                }
                eye[k] = p;
            }
            double area = (ndc[1][0] - ndc[0][0]) * (ndc[2][1] - ndc[0][1])
                - (ndc[2][0] - ndc[0][0]) * (ndc[1][1] - ndc[0][1]);
            boolean front = clockwise ? area < 0 : area > 0;
            if (culling == PolygonMode.CULL_BACK && !front || culling == PolygonMode.CULL_FRONT && front) {
                continue;
            }
            Triangle tri = new Triangle();
            tri.shape = new Path2D.Double();
            for (int k = 0; k < 3; k++) {
                double x = vp.x + (ndc[k][0] + 1) / 2 * vp.width;
                double y = vp.y + (1 - ndc[k][1]) / 2 * vp.height;
                if (k == 0) {
                    tri.shape.moveTo(x, y);
                } else {
                    tri.shape.lineTo(x, y);
                }
            }
            tri.shape.closePath();
            tri.depth = (eye[0][2] + eye[1][2] + eye[2][2]) / 3;
            // Each triangle gets one colour, the average of its three vertex colours, where
            // JSR-184 by default shades smoothly across the face.
            int vertexColor = average(vb.color(tris[t]), vb.color(tris[t + 1]), vb.color(tris[t + 2]));
            int argb;
            if (material == null) {
                argb = vertexColor;
            } else {
                int base = material.vertexColorTracking && vb.colors != null ? vertexColor : material.diffuse;
                argb = shade(base, material.emissive, light(eye));
            }
            int a = Math.round((argb >>> 24) * alpha);
            tri.argb = a << 24 | (argb & 0xFFFFFF);
            out.add(tri);
        }
    }

    /** How much light a face gets from a light along the view axis: 0.3 ambient plus 0.7 cos. */
    private static double light(double[][] eye) {
        double[] u = {eye[1][0] - eye[0][0], eye[1][1] - eye[0][1], eye[1][2] - eye[0][2]};
        double[] v = {eye[2][0] - eye[0][0], eye[2][1] - eye[0][1], eye[2][2] - eye[0][2]};
        double[] n = {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
        double nl = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        return 0.3 + 0.7 * (nl == 0 ? 1 : Math.abs(n[2]) / nl);
    }

    private static int shade(int base, int emissive, double light) {
        int argb = base & 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (int) Math.round(((base >> shift) & 0xFF) * light) + ((emissive >> shift) & 0xFF);
            argb |= Math.min(255, c) << shift;
        }
        return argb;
    }

    private static int average(int c0, int c1, int c2) {
        int argb = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int sum = ((c0 >>> shift) & 0xFF) + ((c1 >>> shift) & 0xFF) + ((c2 >>> shift) & 0xFF);
            argb |= (sum / 3) << shift;
        }
        return argb;
    }

    /** Row-major 4x4 product a b. */
    static double[] multiply(double[] a, double[] b) {
        double[] m = new double[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                double s = 0;
                for (int k = 0; k < 4; k++) {
                    s += a[r * 4 + k] * b[k * 4 + c];
                }
                m[r * 4 + c] = s;
            }
        }
        return m;
    }

    private static double[] transform(double[] m, double[] p) {
        double[] v = {p[0], p[1], p[2], p.length > 3 ? p[3] : 1};
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            r[i] = m[i * 4] * v[0] + m[i * 4 + 1] * v[1] + m[i * 4 + 2] * v[2] + m[i * 4 + 3] * v[3];
        }
        return r;
    }

    private static double[] transform(double[] m, float[] p) {
        return transform(m, new double[] {p[0], p[1], p[2]});
    }

    /** Inverse of a row-major 4x4 matrix (Gauss-Jordan). */
    private static double[] invert(double[] m) {
        double[] a = m.clone();
        double[] inv = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r * 4 + c]) > Math.abs(a[p * 4 + c])) {
                    p = r;
                }
            }
            if (Math.abs(a[p * 4 + c]) < 1e-12) {
                throw new ArithmeticException("the camera transform cannot be inverted");
            }
            for (int k = 0; k < 4; k++) {
                double t = a[c * 4 + k]; a[c * 4 + k] = a[p * 4 + k]; a[p * 4 + k] = t;
                t = inv[c * 4 + k]; inv[c * 4 + k] = inv[p * 4 + k]; inv[p * 4 + k] = t;
            }
            double d = a[c * 4 + c];
            for (int k = 0; k < 4; k++) {
                a[c * 4 + k] /= d;
                inv[c * 4 + k] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c) {
                    double f = a[r * 4 + c];
                    for (int k = 0; k < 4; k++) {
                        a[r * 4 + k] -= f * a[c * 4 + k];
                        inv[r * 4 + k] -= f * inv[c * 4 + k];
                    }
                }
            }
        }
        return inv;
    }
}
