/*
 * Wraps jME lights in a scene node so they can be switched on, off and removed as one object. Each
 * creation method builds its light with the color scaled by strength and adds it to a scene node.
 * A directional light also gets a shadow filter on the shared post processor when shadows are on
 * at creation time. setEnabled and remove add or detach the lights and filters already built. Spot
 * and point lights follow the node: update copies its world position, and for spots its facing,
 * into the light each frame.
 */
package jalsanor.hamastars.magicvr.Object;

import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.light.PointLight;
import com.jme3.light.SpotLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.shadow.DirectionalLightShadowFilter;
import com.jme3.shadow.EdgeFilteringMode;
import com.jme3.shadow.PointLightShadowFilter;
import com.jme3.shadow.SpotLightShadowFilter;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Utility;

public class LightNode extends ModelNode {

    private AmbientLight ambientLight;
    private DirectionalLight directionalLight;
    private DirectionalLightShadowFilter directionalLightShadowFilter;
    private PointLight pointLight;
    private PointLightShadowFilter pointLightShadowFilter;
    private SpotLight spotLight;
    private SpotLightShadowFilter spotLightShadowFilter;
    
    /**
     * Shadow map resolution in pixels passed to the directional shadow filter, which is built with
     * 3 splits.
     */
    private final int SHADOWMAP_SIZE = 5120;
    
    /**
     * Last strength given to any creation method; the stored light colors already include it, so
     * getStrength is informational only.
     */
    private float strength = 0f;
    /**
     * Kept so setEnabled and remove detach the ambient light from the same node it was added to.
     */
    private Node ambientLightParent = null;
    
    public LightNode(String identifier) {
        setIdentifier(identifier);
    }
    
    public void ambientLight(ColorRGBA color, float strength, Node ambientLightParent) {
        this.ambientLightParent = ambientLightParent;
        this.strength = strength;
        ambientLight = new AmbientLight();
        // Scales every channel, alpha included: color (1,1,1,1) at strength 0.5 becomes
        // (0.5,0.5,0.5,0.5).
        ambientLight.setColor(color.mult(strength));
        ambientLightParent.addLight(ambientLight);
    }
    
    public void directionalLight(ColorRGBA color, float strength, Vector3f start, Vector3f end) {
        this.strength = strength;
        directionalLight = new DirectionalLight();
        directionalLight.setColor(color.mult(strength));
        // The direction runs from start toward end, e.g. start (0,10,0) and end (0,0,0) give
        // (0,-10,0), straight down.
        directionalLight.setDirection(new Vector3f(end.x - start.x, end.y - start.y, end.z - start.z));
        
        GlobalData.normalViewNode.addLight(directionalLight);
        
        // The filter is built only if shadows are on when the light is created, so
        // setShadowEnabled cannot add one later.
        if (GlobalData.isShadowEnabled) {
            directionalLightShadowFilter = new DirectionalLightShadowFilter(GlobalData.assetManager, SHADOWMAP_SIZE, 3);
            directionalLightShadowFilter.setLight(directionalLight);
            directionalLightShadowFilter.setLambda(.7f);//depth
            directionalLightShadowFilter.setShadowIntensity(.6f);//darkness
            directionalLightShadowFilter.setEdgeFilteringMode(EdgeFilteringMode.PCF8);
            directionalLightShadowFilter.setEnabled(true);
            GlobalData.filterPostProcessor.addFilter(directionalLightShadowFilter);
        }
    }
    
    //innerAngle:degree
    //outerAngle:degree
    public void spotLight(ColorRGBA color, float strength, float range, Vector3f position, Vector3f direction, float innerAngle, float outerAngle) {
        this.strength = strength;
        spotLight = new SpotLight();
        spotLight.setSpotRange(range);
        // Angles arrive in degrees and jME expects radians, e.g. 30 degrees becomes about 0.524.
        spotLight.setSpotInnerAngle(innerAngle * FastMath.DEG_TO_RAD);// inner light cone (central beam)
        spotLight.setSpotOuterAngle(outerAngle * FastMath.DEG_TO_RAD); // outer light cone (edge of the light)
        spotLight.setColor(color.mult(strength));// light color
        setLocalTranslation(position);
        // Turning the node's local Z axis toward position plus direction stores the beam direction
        // in the node's rotation. update rebuilds it as rotation times UNIT_Z, so rotating the
        // node later turns the beam.
        this.lookAt(this.getWorldTranslation().add(direction), Vector3f.UNIT_Y);
        GlobalData.normalViewNode.addLight(spotLight);
        // Registration lets the per-frame update copy the node's transform into the light.
        Utility.addModelIntoRequireUpdateObjectList(modelNode);
        
        if (GlobalData.isShadowEnabled) {
        }
    }
    
    public void pointLight(ColorRGBA color, float strength, float radius, Vector3f position) {
        this.strength = strength;
        pointLight = new PointLight();
        pointLight.setColor(color.mult(strength));
        pointLight.setRadius(radius);
        // The light itself gets no position here; update sets it from the node's world
        // translation.
        setLocalTranslation(position);
        GlobalData.normalViewNode.addLight(pointLight);
        Utility.addModelIntoRequireUpdateObjectList(modelNode);
        
        if (GlobalData.isShadowEnabled) {
        }
    }
    
    public DirectionalLight getDirectionalLight() {
        return directionalLight;
    }
    
    public float getStrength() {
        return strength;
    }
    
    /**
     * Only flips the enabled flag of filters that exist, leaving them in the post processor,
     * unlike setEnabled, which adds or removes them.
     */
    public void setShadowEnabled(boolean isEnabled) {
        if (directionalLight != null && directionalLightShadowFilter != null) {
            directionalLightShadowFilter.setEnabled(isEnabled);
        }
        
        if (spotLight != null && spotLightShadowFilter != null) {
            spotLightShadowFilter.setEnabled(isEnabled);
        }
        
        if (pointLight != null && pointLightShadowFilter != null) {
            pointLightShadowFilter.setEnabled(isEnabled);
        }
    }
    
    /**
     * Nothing records the current state, so each call adds or removes the lights and filters
     * again; lights that were never built are skipped.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (ambientLight != null && ambientLightParent != null) {
                ambientLightParent.addLight(ambientLight);
            }
            
            if (directionalLight != null) {
                GlobalData.normalViewNode.addLight(directionalLight);
                
                if (directionalLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.addFilter(directionalLightShadowFilter);
                }
            }
            
            if (spotLight != null) {
                GlobalData.normalViewNode.addLight(spotLight);
                
                if (spotLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.addFilter(spotLightShadowFilter);
                }
            }
            
            if (pointLight != null) {
                GlobalData.normalViewNode.addLight(pointLight);
                
                if (pointLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.addFilter(pointLightShadowFilter);
                }
            }
        } else {
            if (ambientLight != null && ambientLightParent != null) {
                ambientLightParent.removeLight(ambientLight);
            }
            
            if (directionalLight != null) {
                GlobalData.normalViewNode.removeLight(directionalLight);
                
                if (directionalLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.removeFilter(directionalLightShadowFilter);
                }
            }
            
            if (spotLight != null) {
                GlobalData.normalViewNode.removeLight(spotLight);
                
                if (spotLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.removeFilter(spotLightShadowFilter);
                }
            }
            
            if (pointLight != null) {
                GlobalData.normalViewNode.removeLight(pointLight);
                
                if (pointLightShadowFilter != null) {
                    GlobalData.filterPostProcessor.removeFilter(pointLightShadowFilter);
                }
            }
        }
    }
    
    /**
     * Acts only on the first light that exists, in the order ambient, directional, spot, point.
     * The color is applied as given, without the strength scaling used at creation.
     */
    public void setColor(ColorRGBA color) {
        if (ambientLight != null) {
            ambientLight.setColor(color);
            return;
        }
        
        if (directionalLight != null) {
            directionalLight.setColor(color);
            return;
        }
        
        if (spotLight != null) {
            spotLight.setColor(color);
            return;
        }
        
        if (pointLight != null) {
            pointLight.setColor(color);
            return;
        }
    }
    
    public ColorRGBA getColor() {
        if (ambientLight != null) {
            return ambientLight.getColor();
        }
        
        if (directionalLight != null) {
            return directionalLight.getColor();
        }
        
        if (spotLight != null) {
            return spotLight.getColor();
        }
        
        if (pointLight != null) {
            return pointLight.getColor();
        }
        
        // Transparent black is returned when no creation method has been called.
        return new ColorRGBA(0,0,0,0);
    }
    
    @Override
    public void remove() {
        if (ambientLight != null && ambientLightParent != null) {
            ambientLightParent.removeLight(ambientLight);
        }
        
        if (directionalLight != null) {
            GlobalData.normalViewNode.removeLight(directionalLight);
            
            if (directionalLightShadowFilter != null) {
                GlobalData.filterPostProcessor.removeFilter(directionalLightShadowFilter);
            }
        }
        
        if (spotLight != null) {
            GlobalData.normalViewNode.removeLight(spotLight);
            
            if (spotLightShadowFilter != null) {
                GlobalData.filterPostProcessor.removeFilter(spotLightShadowFilter);
            }
        }
            
        if (pointLight != null) {
            GlobalData.normalViewNode.removeLight(pointLight);
            
            if (pointLightShadowFilter != null) {
                GlobalData.filterPostProcessor.removeFilter(pointLightShadowFilter);
            }
        }
        
        Utility.removeModelFromRequireUpdateObjectList(modelNode);
        
        super.remove();
    }
    
    @Override
    public void update(float tpf) {
        // The base update runs first, so the world translation and rotation read below reflect
        // this frame.
        super.update(tpf);
        
        if (pointLight != null) {
            pointLight.setPosition(this.getWorldTranslation());
        }
        
        if (spotLight != null) {
            spotLight.setPosition(this.getWorldTranslation());
            spotLight.setDirection(this.getWorldRotation().mult(Vector3f.UNIT_Z));
        }
    }
    
}
