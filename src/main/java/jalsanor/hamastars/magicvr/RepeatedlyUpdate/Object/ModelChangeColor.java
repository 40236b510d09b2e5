/*
 * Fades a model's material colors from their values at setModelNode time to a target color over a
 * duration in seconds. setModelNode gathers the model's materials and records either one starting
 * "Color" value or per-geometry Diffuse, Specular and Ambient values. It also records each
 * geometry's Specular-minus-Diffuse and Ambient-minus-Diffuse offsets. In the first case act sends
 * one interpolated color to the node; in the second it rebuilds each geometry's material, moving
 * Diffuse to the target and Specular and Ambient to the target plus their offsets. Once the window
 * ends, act unregisters this updater.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;

import java.util.HashMap;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

public class ModelChangeColor extends RepeatedlyUpdateBasedObject {
    
    private ModelNode modelNode = null;
    
    /** 変化後の色です。 0f-1f */
    private ColorRGBA changedColor = null;

    /** 色が変化するまでにかかる秒数です */
    public float duration = 0;
    
    /** 色の変化を開始した時間です */
    private long startTime = 0;
    
    /** 元の色です */
    private ColorRGBA originalColor = null;
    
    /** 元の色です。マテリアルごとのdiffuse値です */
    private HashMap<Geometry,ColorRGBA> originalDiffuseColorMap = null;

    /** 元の色です。マテリアルごとのspecular値です */
    private HashMap<Geometry,ColorRGBA> originalSpecularColorMap = null;
    
    /** 元の色です。マテリアルごとのambient値です */
    private HashMap<Geometry,ColorRGBA> originalAmbientColorMap = null;
    
    /** 元の色です。マテリアルごとのdiffuseとspecularの差を表した数値です */
    private HashMap<Geometry,ColorRGBA> diffSpecularColorMap = null;

    /** 元の色です。マテリアルごとのdiffuseとambientの差を表した数値です */
    private HashMap<Geometry,ColorRGBA> diffAmbientColorMap = null;

    /**
     * Because reset records startTime, the fade clock starts at construction unless setStartTime
     * moves it later.
     */
    public ModelChangeColor() {
        
        // 初期化処理を行います
        reset();
    }
    
    /**
     * 初期化処理を行います。
     */
    public void reset() {
        // Besides clearing the target, duration and original colors, reset restarts the clock; the
        // two offset maps are not cleared here but are rebuilt by each setModelNode call.
        startTime = GlobalData.elapsedTime;
        
        modelNode = null;
        changedColor = null;
        duration = 0;
        originalColor = null;
        originalDiffuseColorMap = null;
        originalSpecularColorMap = null;
        originalAmbientColorMap = null;
    }
    
    @Override
    public void act() {
        
        super.act();
        
        // Nothing runs until setModelNode supplies a node, and a node cleared by reset makes act
        // idle again.
        if (modelNode != null) {
            
            // 設定された時間が過ぎた場合は、この更新処理自体を登録解除します
            if(GlobalData.elapsedTime > startTime + (duration * 1000)) {
                
                // The window ends at startTime + duration * 1000, since duration is in seconds and
                // elapsedTime in milliseconds; a zero duration ends it on the first later tick,
                // and the check below skips the division by zero.
                modelNode.removeRepeatedlyUpdateObject(this);
                
            } else {
                
                // まだ設定された時間が過ぎていない場合は、処理を実行します
                
                // この更新処理が既に登録解除されている場合は、以後の処理は行いません
                if(modelNode.getDeletedRepeatedlyUpdateList().contains(this)) return;
                
                // 経過時間を計測します
                long elapsedTime = GlobalData.elapsedTime - startTime;
                
                // 変化にかかる時間が指定されていて、変化後の色が設定されている場合は処理を行います
                if(duration != 0 && changedColor != null) {

                    // マテリアルに色設定の情報が含まれる場合は、それを反映させる
                    if(originalColor != null) {

                        // Takes precedence when a "Color" parameter was found: the per-geometry
                        // Diffuse maps are then ignored even if they were filled. Each channel is
                        // original + (target - original) * elapsed seconds / duration, clamped to
                        // 0..1, so red going from 0.8 to 0.2 over 4 s is 0.65 after 1000 ms.
                        ColorRGBA changeValue = new ColorRGBA(
                                Math.min(1,Math.max(0,(originalColor.r + (((changedColor.r - originalColor.r) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                Math.min(1,Math.max(0,(originalColor.g + (((changedColor.g - originalColor.g) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                Math.min(1,Math.max(0,(originalColor.b + (((changedColor.b - originalColor.b) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                Math.min(1,Math.max(0,(originalColor.a + (((changedColor.a - originalColor.a) * ( ((float)elapsedTime / 1000) / (float)duration) ))))));

                        modelNode.setObjectColor(changeValue);
                        
                        // マテリアルに色設定の情報がない場合は、diffuse用の色が設定されているので、それを反映させる
                    } else if(originalDiffuseColorMap != null) {

                        // Only geometries whose material had a Diffuse parameter in the cached
                        // materials are keys here, so only they are recolored.
                        for(Geometry geometry : originalDiffuseColorMap.keySet()) {

                            // Each tick clones the material held in the node's material map, so
                            // that stored material is not changed here; every geometry recorded in
                            // setModelNode must have an entry in that map.
                            Material changedMat = modelNode.getMaterialHashMap().get(geometry).clone();

                            if(originalSpecularColorMap != null && originalSpecularColorMap.containsKey(geometry)) {

                                // The Specular target is the target color plus the stored
                                // Specular-minus-Diffuse offset, clamped to 0..1. For example,
                                // Specular 1.0 with Diffuse 0.8 gives an offset of 0.2, so a
                                // target of 0.5 ends Specular at 0.7. Specular then moves there
                                // from its start using the same fraction as Diffuse.
                                ColorRGBA specularChangedColor = new ColorRGBA(
                                        Math.min(1,Math.max(0,(changedColor.r + (diffSpecularColorMap.get(geometry).r) ))),
                                        Math.min(1,Math.max(0,(changedColor.g + (diffSpecularColorMap.get(geometry).g) ))),
                                        Math.min(1,Math.max(0,(changedColor.b + (diffSpecularColorMap.get(geometry).b) ))),
                                        Math.min(1,Math.max(0,(changedColor.a + (diffSpecularColorMap.get(geometry).a) ))));


                                // 元のspecular値から変化後の値へ補間します
                                changedMat.setColor("Specular", new ColorRGBA(
                                        Math.min(1,Math.max(0,(originalSpecularColorMap.get(geometry).r + (((specularChangedColor.r - originalSpecularColorMap.get(geometry).r) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalSpecularColorMap.get(geometry).g + (((specularChangedColor.g - originalSpecularColorMap.get(geometry).g) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalSpecularColorMap.get(geometry).b + (((specularChangedColor.b - originalSpecularColorMap.get(geometry).b) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalSpecularColorMap.get(geometry).a + (((specularChangedColor.a - originalSpecularColorMap.get(geometry).a) * ( ((float)elapsedTime / 1000) / (float)duration) ))))))
                                );
                            }

                            // Ambient follows the same scheme, using its own Ambient-minus-Diffuse
                            // offset and its own starting value.
                            if(originalAmbientColorMap != null && originalAmbientColorMap.containsKey(geometry)) {

                                ColorRGBA ambientChangedColor = new ColorRGBA(
                                        Math.min(1,Math.max(0,(changedColor.r + (diffAmbientColorMap.get(geometry).r) ))),
                                        Math.min(1,Math.max(0,(changedColor.g + (diffAmbientColorMap.get(geometry).g) ))),
                                        Math.min(1,Math.max(0,(changedColor.b + (diffAmbientColorMap.get(geometry).b) ))),
                                        Math.min(1,Math.max(0,(changedColor.a + (diffAmbientColorMap.get(geometry).a) ))));

                                // 元のambient値から変化後の値へ補間します
                                changedMat.setColor("Ambient", new ColorRGBA(
                                        Math.min(1,Math.max(0,(originalAmbientColorMap.get(geometry).r + (((ambientChangedColor.r - originalAmbientColorMap.get(geometry).r) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalAmbientColorMap.get(geometry).g + (((ambientChangedColor.g - originalAmbientColorMap.get(geometry).g) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalAmbientColorMap.get(geometry).b + (((ambientChangedColor.b - originalAmbientColorMap.get(geometry).b) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                        Math.min(1,Math.max(0,(originalAmbientColorMap.get(geometry).a + (((ambientChangedColor.a - originalAmbientColorMap.get(geometry).a) * ( ((float)elapsedTime / 1000) / (float)duration) ))))))
                                );
                            }

                            ColorRGBA diffuseChangeValue = new ColorRGBA(
                                    Math.min(1,Math.max(0,(originalDiffuseColorMap.get(geometry).r + (((changedColor.r - originalDiffuseColorMap.get(geometry).r) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                    Math.min(1,Math.max(0,(originalDiffuseColorMap.get(geometry).g + (((changedColor.g - originalDiffuseColorMap.get(geometry).g) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                    Math.min(1,Math.max(0,(originalDiffuseColorMap.get(geometry).b + (((changedColor.b - originalDiffuseColorMap.get(geometry).b) * ( ((float)elapsedTime / 1000) / (float)duration) ))))),
                                    Math.min(1,Math.max(0,(originalDiffuseColorMap.get(geometry).a + (((changedColor.a - originalDiffuseColorMap.get(geometry).a) * ( ((float)elapsedTime / 1000) / (float)duration) ))))));
                            // After each tick, objectColor holds the Diffuse of whichever geometry
                            // the loop handled last.
                            modelNode.objectColor = diffuseChangeValue;

                            changedMat.setColor("Diffuse",diffuseChangeValue);

                            // Alpha blending and material colors are switched on in every rebuilt
                            // clone, so the interpolated Diffuse and its alpha are what the
                            // material uses.
                            changedMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
                            changedMat.setBoolean("UseMaterialColors", true);

                            // Alpha below 1 moves the geometry to the transparent bucket; at full
                            // alpha it goes back to the opaque bucket, except for objects whose
                            // type starts with "Image.", whose bucket is left unchanged.
                            if(diffuseChangeValue.a < 1) geometry.setQueueBucket(RenderQueue.Bucket.Transparent);
                            else if (!modelNode.getObjectType().startsWith("Image.")) geometry.setQueueBucket(RenderQueue.Bucket.Opaque);

                            // Only the geometry's own material is replaced; the node's material
                            // map keeps its entry, which the next tick clones again.
                            geometry.setMaterial(changedMat);
                        }

                    }
                }
            }
        }
    }

    /**
     * 対象のModelNodeをセットします。
     * @param modelNode 対象のModelNode
     */
    public void setModelNode(ModelNode modelNode) {
        
        this.modelNode = modelNode;

        // まず3Dオブジェクトに設定されたマテリアルを取得します
        HashMap<Geometry,Material> cacheMaterialForRaster = new HashMap<Geometry,Material>();
        // Fills cacheMaterialForRaster with a geometry-to-material entry for each geometry of this
        // model; the loop further down reads the starting colors from that map.
        ModelUtility.getMaterialArrayOfSpatial(modelNode.getFilePath(), modelNode, cacheMaterialForRaster,true,null);

        // The offset maps are rebuilt on every call. The original-color maps are created only when
        // still null, on the first material that has Diffuse.
        diffSpecularColorMap = new HashMap<Geometry,ColorRGBA>();
        diffAmbientColorMap = new HashMap<Geometry,ColorRGBA>();
        
        // Offsets come from the node's own material map, not from the cache filled above.
        for(Geometry geometry : modelNode.getMaterialHashMap().keySet()) {
        
            Material originalMat = modelNode.getMaterialHashMap().get(geometry);

            if (originalMat.getParam("Diffuse") != null) {
                // Each parameter's string form is split on spaces, and indices 0 to 3 are read as
                // r, g, b and a.
                String[] colorDataofMatDiffuse = originalMat.getParam("Diffuse").getValueAsString().split(" ");
                // Any material with Diffuse must also have Specular and Ambient, because both are
                // read here without a null check.
                String[] colorDataofMatSpecular = originalMat.getParam("Specular").getValueAsString().split(" ");
                String[] colorDataofMatAmbient = originalMat.getParam("Ambient").getValueAsString().split(" ");

                diffSpecularColorMap.put(geometry,new ColorRGBA(
                        (Float.parseFloat(colorDataofMatSpecular[0])-Float.parseFloat(colorDataofMatDiffuse[0])),
                        (Float.parseFloat(colorDataofMatSpecular[1])-Float.parseFloat(colorDataofMatDiffuse[1])),
                        (Float.parseFloat(colorDataofMatSpecular[2])-Float.parseFloat(colorDataofMatDiffuse[2])),
                        (Float.parseFloat(colorDataofMatSpecular[3])-Float.parseFloat(colorDataofMatDiffuse[3]))));

                diffAmbientColorMap.put(geometry,new ColorRGBA(
                        (Float.parseFloat(colorDataofMatAmbient[0])-Float.parseFloat(colorDataofMatDiffuse[0])),
                        (Float.parseFloat(colorDataofMatAmbient[1])-Float.parseFloat(colorDataofMatDiffuse[1])),
                        (Float.parseFloat(colorDataofMatAmbient[2])-Float.parseFloat(colorDataofMatDiffuse[2])),
                        (Float.parseFloat(colorDataofMatAmbient[3])-Float.parseFloat(colorDataofMatDiffuse[3]))));

            }
        }
        
        // 変化前の色設定
        for(Geometry geometry : cacheMaterialForRaster.keySet()) {
        
            Material originalMat = cacheMaterialForRaster.get(geometry).clone();
            
            // マテリアルに色の属性がある場合
            if(originalMat.getParam("Color") != null) {

                // マテリアルから同じ色を取得します
                String[] colorData = originalMat.getParam("Color").getValueAsString().split(" ");

                // Values with fewer than four fields are skipped. When several geometries carry a
                // Color parameter, originalColor ends up holding the one visited last in the map's
                // iteration order.
                if(colorData != null && colorData.length >= 4) {

                    originalColor = new ColorRGBA(Float.parseFloat(colorData[0]), Float.parseFloat(colorData[1]), Float.parseFloat(colorData[2]), Float.parseFloat(colorData[3]));
                }
                // マテリアルにdiffuseの属性がある場合
            } else if(originalMat.getParam("Diffuse") != null) {
                
                // 全てのジオメトリの色を保持するため、マップは最初の一度だけ作成します
                if(originalDiffuseColorMap == null) {
                    originalDiffuseColorMap = new HashMap<Geometry,ColorRGBA>();
                    originalSpecularColorMap = new HashMap<Geometry,ColorRGBA>();
                    originalAmbientColorMap = new HashMap<Geometry,ColorRGBA>();
                }

                // マテリアルから同じ色を取得します
                String[] colorDataofMatDiffuse = originalMat.getParam("Diffuse").getValueAsString().split(" ");                

                // Diffuse, Specular and Ambient are each stored only when they yield four fields;
                // act checks for the Specular and Ambient keys of each geometry before using them.
                if(colorDataofMatDiffuse != null && colorDataofMatDiffuse.length >= 4) {

                    originalDiffuseColorMap.put(geometry,new ColorRGBA(Float.parseFloat(colorDataofMatDiffuse[0]), Float.parseFloat(colorDataofMatDiffuse[1]), Float.parseFloat(colorDataofMatDiffuse[2]), Float.parseFloat(colorDataofMatDiffuse[3])));
                }
                
                String[] colorDataofMatSpecular = originalMat.getParam("Specular").getValueAsString().split(" ");

                if(colorDataofMatSpecular != null && colorDataofMatSpecular.length >= 4) {

                    originalSpecularColorMap.put(geometry,new ColorRGBA(Float.parseFloat(colorDataofMatSpecular[0]), Float.parseFloat(colorDataofMatSpecular[1]), Float.parseFloat(colorDataofMatSpecular[2]), Float.parseFloat(colorDataofMatSpecular[3])));
                }

                String[] colorDataofMatAmbient = originalMat.getParam("Ambient").getValueAsString().split(" ");

                if(colorDataofMatAmbient != null && colorDataofMatAmbient.length >= 4) {

                    originalAmbientColorMap.put(geometry,new ColorRGBA(Float.parseFloat(colorDataofMatAmbient[0]), Float.parseFloat(colorDataofMatAmbient[1]), Float.parseFloat(colorDataofMatAmbient[2]), Float.parseFloat(colorDataofMatAmbient[3])));
                }
            }
        }
        
    }
    
    /**
     * 変化後の色をセットします。
     * @param changedColor 変化後の色
     */
    public void setColor(ColorRGBA changedColor){

        // The target is cloned, so later changes to the caller's ColorRGBA do not affect the fade.
        this.changedColor = changedColor.clone();
    }
    
    /**
     * どのくらいの期間で色が変化するかセットします。
     * @param duration 遷移時間[秒]
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }
    
    /**
     * アニメーション開始時間を任意の値にセットします。
     * @param startTime GlobalData.elapsedTimeの値
     */
    public void setStartTime(long startTime) {
        // Overrides the start recorded at construction or by reset; both the fade fraction and the
        // end of the window are then measured from this value.
        this.startTime = startTime;
    }
    
    
}
