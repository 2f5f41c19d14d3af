/*
 * Runs the same download as UpdateService_Start, under a separate service class.
 */
package zxc.cocos2d.Dog;

public class UpdateService_Second extends UpdateService_Start {
}
