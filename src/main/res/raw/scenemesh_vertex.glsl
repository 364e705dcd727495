uniform mat4 u_ModelViewProjection;
uniform float u_PointSize;
attribute vec4 a_Position;

void main() {
    gl_Position = u_ModelViewProjection * vec4(a_Position.xyz, 1.0);
    gl_PointSize = u_PointSize;
}
