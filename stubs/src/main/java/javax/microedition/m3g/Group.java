package javax.microedition.m3g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JSR-184 (javax.microedition.m3g.Group), only as far as
 * Graphics3D.render(World) needs it: a node holding child nodes.
 */
class Group extends Node {

    final List<Node> children = new ArrayList<>();
}
