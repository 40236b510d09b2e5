/*
 * Plays a model's current animation backwards by setting its channel time on each tick. On the
 * first tick with the animation control enabled, the length of one backward pass is fixed as the
 * animation length divided by the absolute speed. Frame time then moves the channel from its end
 * toward its start. Looping channels wrap around; others are reset, and this updater removes
 * itself.
 */
package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.animation.LoopMode;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * animationを逆再生します
 */
public class ModelReverseAnimation extends RepeatedlyUpdateBasedObject {
    
    /** 駆動させるModelNodeのオブジェクトです */
    private ModelNode modelNode = null;
    
    /** 再生速度を表す変数です。1で通常の速さとなります */
    private float speed = 0;
    
    /** 経過時間のカウンタです */
    private float passingTime = -1;
    
    /** １周［秒］を指す変数です */
    private float animMaxTime = 0;

    public ModelReverseAnimation() {
        
    }
    
    @Override
    public void act() {
        
        super.act();
        
        if (modelNode != null) {
            
            if(modelNode.getDeletedRepeatedlyUpdateList().contains(this)) {
                return;
            }
            
            // While the control is disabled, passingTime does not advance, so the reverse pass
            // pauses.
            if(modelNode.getAnimControl().isEnabled()) {
                
                // The value -1 means no pass has started. speed must be set before this first
                // enabled tick, because animMaxTime is computed only here; for example, a 2 s
                // animation at speed 0.5 or -0.5 gives 4 s.
                if(passingTime == -1) {
                    passingTime = 0;
                    
                    // 1周にかかる秒数を再生速度から計算しておく
                    animMaxTime = modelNode.getAnimChannel().getAnimMaxTime() / Math.abs(speed);
                }
                

                // 前回の更新からの経過時間を加算する
                passingTime += (GlobalData.elapsedTime - GlobalData.previousElapsedTime) / 1000f;
                
                // 経過時間が1周の時間以内の場合
                if(passingTime <= animMaxTime) {
                
                    // アニメーションの時刻を経過時間分だけ巻き戻す
                    modelNode.getAnimChannel().setTime(modelNode.getAnimChannel().getAnimMaxTime() * (1 - (passingTime / animMaxTime)));
                    
                } else {
                    
                    // アニメーションがループ指定の場合は、一度リピートさせる
                    if(modelNode.getAnimChannel().getLoopMode().equals(LoopMode.Loop)) {
                        
                        // 繰り返すためにカウントを戻す
                        while(passingTime > animMaxTime) {
                            // Subtracting whole passes keeps the remainder: passingTime 9 with
                            // animMaxTime 4 becomes 1, which sets a 2 s animation to 2 * (1 - 1/4)
                            // = 1.5.
                            passingTime -= animMaxTime;
                        }
                        
                        // アニメーションの時刻を経過時間分だけ巻き戻す
                        modelNode.getAnimChannel().setTime(modelNode.getAnimChannel().getAnimMaxTime() * (1 - (passingTime / animMaxTime)));
                    
                    } else {
                 
                        // Restoring -1 makes the next enabled tick size a new pass if this updater
                        // runs again.
                        passingTime = -1;
                        
                        // アニメーションを初期状態に戻す
                        modelNode.getAnimChannel().reset(false);

                        modelNode.removeRepeatedlyUpdateObject(this);
                    }
                }
            }
        }
    }
    
    /**
     * 逆再生対象のModelNodeをセットします。
     * @param modelNode 逆再生対象のModelNodeのオブジェクト
     */
    public void setModelNode(ModelNode modelNode) {
        
        this.modelNode = modelNode;
    }
    
    /**
     * 再生速度をセットします。
     * @param speed 再生速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
