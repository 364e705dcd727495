package homeitems;

/** Row marker in the tool list: an empty spacer row (view type 17 in CommonToolAdapter). */
public class SpacerItem {
}
