package app.camera.core.main.face.effect.program.impl;

import app.camera.core.main.face.effect.program.base.EffectTask;

/** The program used while no effect is chosen: it draws the frame unchanged. */
public class DefaultEffectTask extends EffectTask {
}
