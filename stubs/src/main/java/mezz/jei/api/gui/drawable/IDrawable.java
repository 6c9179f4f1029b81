// Stand-in for JEI's IDrawable (only what Lorvevia calls).
package mezz.jei.api.gui.drawable;

/** Something JEI draws, such as an icon or a slot frame; the stand-in's drawables describe themselves in toString. */
public interface IDrawable {
}
