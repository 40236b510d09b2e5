/*
 * Fades a LightNode's color in a straight line from the color it had when setLightNode ran to a
 * target scaled by the light's strength. The fade lasts a given number of seconds, counted from
 * construction. Callers set the node, then the target, then the duration; act then runs on every
 * tick and unregisters this updater once the time is up.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Light;

import com.jme3.math.ColorRGBA;

import jalsanor.hamastars.magicvr.Object.LightNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class LightChangeColor extends RepeatedlyUpdateBasedObject{
    
    /**
     * Null until setLightNode runs, so act does nothing while it is null; setColor reads this
     * node's strength, so setLightNode must be called before setColor.
     */
    private LightNode lightNode = null;
    
    /** 変化後の色です */
    private ColorRGBA changedColor = null;

    /** 色が変化するまでにかかる秒数です */
    public float duration = 0;
    
    /** 色の変化を開始した時間です */
    private long startTime = 0;
    
    /** 元の色です */
    private ColorRGBA originalColor = null;
    
    /**
     * The fade clock starts here, so any delay before the setters run counts against the duration.
     */
    public LightChangeColor() {
        
        // カウント開始時間を記録します
        startTime = GlobalData.elapsedTime;
    }
    
    @Override
    public void act() {
        
        super.act();
        
        if (lightNode != null) {
            
            // 設定された時間が過ぎた場合は、この更新処理自体を登録解除します
            if(GlobalData.elapsedTime > startTime + (duration * 1000)) {
                
                // duration is in seconds and elapsedTime in milliseconds; with duration 0 this
                // branch is taken as soon as the clock moves past startTime.
                lightNode.removeRepeatedlyUpdateObject(this);
            } else {
                
                // まだ設定された時間が過ぎていない場合は、処理を実行します
                
                // この更新処理が既に登録解除されている場合は、以後の処理は行いません
                if(lightNode.getDeletedRepeatedlyUpdateList().contains(this)) return;
                
                // 経過時間を計測します
                long elapsedTime = GlobalData.elapsedTime - startTime;
                
                // 変化にかかる時間が指定されていて、変化前後の色が設定されている場合は処理を行います
                if(duration != 0 && changedColor != null && originalColor != null) {
                    
                    // Each channel is original + (target - original) * elapsed seconds / duration,
                    // floored at 0 but not capped; for example, red going from 0.2 to 1.0 over 2 s
                    // is 0.4 after 500 ms.
                    ColorRGBA changeValue = new ColorRGBA(
                            Math.max(0,(originalColor.r + (((changedColor.r - originalColor.r) * ( ((float)elapsedTime / 1000) / (float)duration) )))),
                            Math.max(0,(originalColor.g + (((changedColor.g - originalColor.g) * ( ((float)elapsedTime / 1000) / (float)duration) )))),
                            Math.max(0,(originalColor.b + (((changedColor.b - originalColor.b) * ( ((float)elapsedTime / 1000) / (float)duration) )))),
                            Math.max(0,(originalColor.a + (((changedColor.a - originalColor.a) * ( ((float)elapsedTime / 1000) / (float)duration) )))));
                    lightNode.setColor(changeValue);
                    
                }
            }
        }
    }
    
    /**
     * 対象のLightNodeをセットします。
     * @param lightNode 対象のLightNode
     */
    public void setLightNode(LightNode lightNode) {
        
        // lightNode must be non-null here; its color is cloned, so later changes to the light do
        // not move the starting point of the fade.
        this.lightNode = lightNode;
        
        // 変化前の色設定
        originalColor = lightNode.getColor().clone();
    }
    
    /**
     * 変化対象の色をセットします。
     * @param color 変化対象の色の値
     */
    public void setColor(ColorRGBA color){
        
        // ライトの強さ
        float ratio = lightNode.getStrength();

        // 変化後の色のRGBAの各値にライトの強さをかけて、明るさを反映させる
        ColorRGBA ratioColor = color.mult(ratio);
        
        // Every channel, alpha included, is multiplied by the strength, so (1, 0.5, 0, 1) at
        // strength 2 becomes (2, 1, 0, 2).
        changedColor = ratioColor;
    }
    
    /**
     * どのくらいの期間で色が変化するかセットします。
     * @param duration 遷移時間[秒]
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }
}
