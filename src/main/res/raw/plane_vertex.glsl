uniform mat4 u_ModelViewProjection;
attribute vec3 a_Position;
varying vec2 v_TexCoord;

void main() {
    // The grid repeats every 10 cm on the plane's x/z.
    v_TexCoord = a_Position.xz * 10.0;
    gl_Position = u_ModelViewProjection * vec4(a_Position, 1.0);
}
