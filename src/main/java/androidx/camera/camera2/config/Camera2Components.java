/*
 * Wires one Camera2 stack into three nested component levels: an app-level Camera2ComponentImpl
 * built from a Camera2Module, a per-camera CameraComponentImpl built from a CameraModule and a
 * CameraProvider, and a per-use-case UseCaseComponentImpl built from a UseCaseModule. The call
 * order is builder().setModule().build(), then newCameraBuilder() with setModule and setProvider,
 * then build(). The use-case level is reached through the UseCaseComponentBuilder handed to the
 * per-camera CameraInfoBinder. The two inner levels store lazily evaluated DoubleCheck providers,
 * each backed by an integer-id provider whose switch builds one object from sibling or outer-level
 * providers. Objects are therefore created on first get, not at construction, and outer-level
 * instances are shared by every inner component built from them.
 */
package androidx.camera.camera2.config;

import android.hardware.camera2.params.StreamConfigurationMap;

import androidx.appcompat.app.ValueCheck;
import androidx.camera.camera2.adapter.CameraControlAdapter;
import androidx.camera.camera2.adapter.CameraInternalAdapter;
import androidx.camera.camera2.adapter.SessionConfigAdapter;
import androidx.camera.camera2.adapter.CameraStateTracker;
import androidx.camera.camera2.adapter.CaptureConfigAdapter;
import androidx.camera.camera2.compat.quirk.QuirkSet;
import androidx.camera.camera2.compat.workaround.CapturePipelineTorchCorrection;
import androidx.camera.camera2.compat.workaround.CaptureWorkaround;
import androidx.camera.camera2.compat.workaround.CaptureWorkaroundFactory;
import androidx.camera.camera2.compat.workaround.FlashWorkaround;
import androidx.camera.camera2.compat.workaround.FlashWorkaroundFactory;
import androidx.camera.camera2.compat.workaround.PreviewWorkaround;
import androidx.camera.camera2.compat.workaround.PreviewWorkaroundFactory;
import androidx.camera.camera2.compat.workaround.StreamWorkaround;
import androidx.camera.camera2.compat.workaround.TorchWorkaround;
import androidx.camera.camera2.compat.workaround.TorchWorkaroundFactory;
import androidx.camera.camera2.compat.workaround.AeWorkaround;
import androidx.camera.camera2.compat.workaround.AeWorkaroundFactory;
import androidx.camera.camera2.compat.workaround.ZoomWorkaround;
import androidx.camera.camera2.compat.workaround.ZoomWorkaroundFactory;
import androidx.camera.camera2.impl.CapturePipelineImpl;
import androidx.camera.camera2.impl.DeferredUseCaseCameraRequestControl;
import androidx.camera.camera2.impl.FlashControl;
import androidx.camera.camera2.impl.FocusMeteringControl;
import androidx.camera.camera2.impl.LowLightBoostControl;
import androidx.camera.camera2.impl.State3AControl;
import androidx.camera.camera2.impl.StillCaptureRequestControl;
import androidx.camera.camera2.impl.UseCaseCameraImpl;
import androidx.camera.camera2.impl.UseCaseCameraRequestControl;
import androidx.camera.camera2.impl.UseCaseCameraRequestControlImpl;
import androidx.camera.camera2.impl.UseCaseCameraState;
import androidx.camera.camera2.impl.UseCaseSurfaceManager;
import androidx.camera.camera2.impl.CameraInfoBinder;
import androidx.camera.camera2.impl.CameraStateController;
import androidx.camera.camera2.impl.CapturePipeline;
import androidx.camera.camera2.impl.CameraControlImpl;
import androidx.camera.camera2.impl.QualityControl;
import androidx.camera.camera2.impl.CameraRequestControl;
import androidx.camera.camera2.impl.UseCaseState;
import androidx.camera.camera2.impl.StateMachine;
import androidx.camera.camera2.impl.SessionBuilder;
import androidx.camera.camera2.pipe.RequestProvider;
import androidx.camera.camera2.pipe.CameraConfig;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraInternal;

import cameracore.TemplateProvider;
import cameraexposure.ExposureControl;
import cameraprovider.CameraProvider;
import camerasession.SessionProvider;
import camerasession.SessionProviderImpl;
import camerasupport.CameraInfo;
import camerasupport.CameraInfoImpl;
import camerasupport.QuirkProvider;
import camerasupport.RequestBuilder;
import camerasupport.RequestBuilderFactory;
import camerasupport.ZoomState;
import camerasupport.ZoomStateImpl;

import java.util.Set;

/** Camera2 dagger components. */
public abstract class Camera2Components {

    /**
     * Returns a fresh builder on each call. setModule must be called before build or build throws,
     * so each app-level component is tied to exactly one Camera2Module.
     */
    public static Camera2Component.Builder builder() {
        return new Camera2ComponentBuilder();
    }

    /**
     * Collects the single required Camera2Module. The field stays null until setModule runs, and
     * that null is what build checks for.
     */
    public static final class Camera2ComponentBuilder implements Camera2Component.Builder {
        public Camera2Module module;

        public Camera2ComponentBuilder() {
        }

        @Override
        public Camera2ComponentBuilder setModule(Camera2Module module) {
            // Dagger's checkNotNull throws on a null module, so a null never reaches the stored
            // field. The builder is returned so calls can be chained.
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public Camera2Component build() {
            // Throws if setModule was never called. Otherwise each build returns a new,
            // independent component over the same module, so the per-camera singletons of one
            // component are not seen by another.
            dagger.internal.Preconditions.checkBuilderRequirement(module, Camera2Module.class);
            return new Camera2ComponentImpl(module);
        }
    }

    /**
     * App-level component that caches nothing. Every accessor calls the module-backed factories
     * again, so what it hands out is whatever those factories return on each call.
     */
    public static final class Camera2ComponentImpl implements Camera2Component {
        public final Camera2Module module;
        /**
         * Passed to every per-camera builder, so every camera component created from here reads
         * the same module through it.
         */
        public final Camera2ComponentImpl self = this;

        public Camera2ComponentImpl(Camera2Module module) {
            this.module = module;
        }

        @Override
        public CameraConfig cameraConfig() {
            // Not memoized here: each call asks CameraConfigProvider again with the module.
            return CameraConfigProvider.create(module);
        }

        @Override
        public RequestProvider cameraRequestProvider() {
            // Builds a request provider over a newly obtained config on every call. Per-camera
            // case 29 and getAeWorkaround each call this separately, so each gets its own
            // RequestProvider unless the factories themselves return a shared one.
            return RequestProviderFactory.create(CameraConfigProvider.create(module));
        }

        @Override
        public CameraComponent.Builder newCameraBuilder() {
            // Returns a new builder on each call; both the CameraModule and the CameraProvider
            // must be set before its build.
            return new CameraComponentBuilder(self);
        }

        public UseCaseState createUseCaseState() {
            // Used only by the per-camera CameraInfoBinder case. It feeds the ApSelectionFragment
            // value for the same module into ThreadModules.create, again without caching.
            return ThreadModules.create(module, ApSelectionFragment.create(module));
        }
    }

    /**
     * Holds the app-level component plus the two per-camera inputs. Both setters reject null, and
     * build rejects either input if it is missing.
     */
    public static final class CameraComponentBuilder implements CameraComponent.Builder {
        public final Camera2ComponentImpl cameraComponent;
        public CameraModule module;
        public CameraProvider provider;

        public CameraComponentBuilder(Camera2ComponentImpl cameraComponent) {
            this.cameraComponent = cameraComponent;
        }

        @Override
        public CameraComponent build() {
            // Both checks run before construction, so an incomplete builder fails here rather than
            // later inside a provider. The module is checked first, so it is the one reported when
            // both are unset.
            dagger.internal.Preconditions.checkBuilderRequirement(module, CameraModule.class);
            dagger.internal.Preconditions.checkBuilderRequirement(provider, CameraProvider.class);
            return new CameraComponentImpl(cameraComponent, module, provider);
        }

        @Override
        public CameraComponentBuilder setModule(CameraModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public CameraComponentBuilder setProvider(CameraProvider provider) {
            this.provider = dagger.internal.Preconditions.checkNotNull(provider);
            return this;
        }
    }

    /**
     * Per-camera graph. Wrapping each binding in DoubleCheck means the first get builds the object
     * and later gets return that same instance. Every consumer within one CameraComponentImpl
     * therefore shares a single pipe, registry, quirk set, state controller and so on. The fields
     * are raw providers, so each read is cast at the use site, and a mismatched id surfaces as a
     * ClassCastException at get time.
     */
    public static final class CameraComponentImpl implements CameraComponent {
        public final Camera2ComponentImpl camera2ComponentImpl;
        public final CameraModule module;
        public final CameraProvider cameraProvider;
        public dagger.internal.Provider cameraPipe;
        public dagger.internal.Provider cameraStateRegistry;
        public dagger.internal.Provider workaroundQuirks;
        public dagger.internal.Provider streamConfigMap;
        public dagger.internal.Provider streamWorkaround;
        public dagger.internal.Provider quirkProvider;
        public dagger.internal.Provider quirkSet;
        public dagger.internal.Provider cameraStateController;
        public dagger.internal.Provider lowLightProvider;
        public dagger.internal.Provider state3AProvider;
        public dagger.internal.Provider lowLightBoostControl;
        public dagger.internal.Provider cameraInfoProvider;
        public dagger.internal.Provider sessionBuilderProvider;
        public dagger.internal.Provider qualityControlProvider;
        public dagger.internal.Provider flashControl;
        public dagger.internal.Provider focusMeteringControl;
        public dagger.internal.Provider stillCaptureControl;
        public dagger.internal.Provider capturePipelineProvider;
        public dagger.internal.Provider cameraControlProvider;
        public dagger.internal.Provider zoomProvider;
        public dagger.internal.Provider exposureProvider;
        public dagger.internal.Provider torchProvider;
        public dagger.internal.Provider cameraInternalProvider;
        public dagger.internal.Provider cameraAdapterProvider;
        public dagger.internal.Provider cameraControlAdapterProvider;
        public dagger.internal.Provider cameraIdProvider;
        public dagger.internal.Provider templateProvider;
        public dagger.internal.Provider sessionProvider;
        public dagger.internal.Provider controlProvider;
        public dagger.internal.Provider stateMachineProvider;
        public dagger.internal.Provider cameraInfoBinder;
        public dagger.internal.Provider cameraControlInternalProvider;
        /**
         * Handed to every CameraComponentProvider so that its switch cases can reach sibling
         * providers through this component.
         */
        public final CameraComponentImpl self = this;

        public CameraComponentImpl(
                Camera2ComponentImpl camera2ComponentImpl,
                CameraModule module,
                CameraProvider cameraProvider) {
            this.camera2ComponentImpl = camera2ComponentImpl;
            this.module = module;
            this.cameraProvider = cameraProvider;
            // Both init methods only create providers and construct no camera objects. Ordering
            // matters only for the delegate set at the end of initUseCaseBindings, and nothing is
            // built until a getter such as getCameraInternal is called.
            initCameraBindings(module, cameraProvider);
            initUseCaseBindings(module, cameraProvider);
        }

        public final void initCameraBindings(CameraModule module, CameraProvider cameraProvider) {
            // The integer selects the switch case in CameraComponentProvider.get that builds this
            // binding. Ids do not follow field order: for example, id 4 is the camera pipe and id
            // 3 is the state registry that reads it.
            this.cameraPipe = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 4));
            this.cameraStateRegistry = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 3));
            this.workaroundQuirks = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 2));
            this.streamConfigMap = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 9));
            this.streamWorkaround = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 10));
            this.quirkProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 8));
            this.quirkSet = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 7));
            this.cameraStateController = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 11));
            this.state3AProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 6));
            this.lowLightProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 12));
            this.lowLightBoostControl = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 5));
            this.cameraInfoProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 14));
            this.sessionBuilderProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 13));
            this.qualityControlProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 16));
            this.flashControl = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 15));
            this.focusMeteringControl = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 17));
            this.stillCaptureControl = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 18));
            this.capturePipelineProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 19));
            this.cameraControlProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 20));
            this.zoomProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 22));
            this.exposureProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 21));
            this.torchProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 23));
            // A placeholder rather than a DoubleCheck. CameraInfoBinder (id 1) takes this provider
            // object itself, and the adapter built by id 0 in turn needs the binder, so the field
            // must exist before its real provider can be attached. Calling get on it before
            // setDelegate runs fails.
            this.cameraInternalProvider = new dagger.internal.DelegateFactory();
            this.cameraAdapterProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 25));
            this.cameraControlAdapterProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 26));
        }

        public final void initUseCaseBindings(CameraModule module, CameraProvider cameraProvider) {
            this.cameraIdProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 28));
            this.templateProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 27));
            this.sessionProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 29));
            this.controlProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 24));
            this.stateMachineProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 30));
            this.cameraInfoBinder = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 1));
            this.cameraControlInternalProvider = dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 31));
            // Done last because id 0 reads cameraInfoBinder, controlProvider and
            // cameraControlInternalProvider, which are assigned only above. The delegate is itself
            // memoized, so the adapter remains a single instance per camera component.
            dagger.internal.DelegateFactory.setDelegate(this.cameraInternalProvider, dagger.internal.DoubleCheck.provider(new CameraComponentProvider(camera2ComponentImpl, self, 0)));
        }

        @Override
        public androidx.camera.core.impl.CameraInternal getCameraInternal() {
            // Resolving this pulls in most of the per-camera graph. The adapter's case needs the
            // binder, the control adapter, the camera-control adapter, the state controller and
            // the torch provider, and each of those builds its own dependencies on first use.
            return (CameraInternal) cameraInternalProvider.get();
        }

        /**
         * Forwards to buildWorkaroundSet, which makes a new Set on every call; the elements are
         * the memoized per-camera instances.
         */
        public Set getWorkarounds() {
            return buildWorkaroundSet();
        }

        /**
         * Collects nine per-camera objects: the session builder and the flash, focus-metering, 3A
         * state, still-capture, quality, low-light boost, capture pipeline and camera control
         * objects. Calling it forces all nine to be built, together with dependencies such as the
         * registry and the state controller.
         */
        public Set buildWorkaroundSet() {
            // The argument presizes the builder for the nine add calls below.
            dagger.internal.SetBuilder setBuilder = dagger.internal.SetBuilder.newSetBuilder(9);
            setBuilder.add(sessionBuilderProvider.get());
            setBuilder.add(flashControl.get());
            setBuilder.add(focusMeteringControl.get());
            setBuilder.add(state3AProvider.get());
            setBuilder.add(stillCaptureControl.get());
            setBuilder.add(qualityControlProvider.get());
            setBuilder.add(lowLightBoostControl.get());
            setBuilder.add(capturePipelineProvider.get());
            setBuilder.add(cameraControlProvider.get());
            return setBuilder.build();
        }

        /**
         * Not memoized: each call runs the factory again over the shared QuirkSet. State3AControl
         * (case 6) is the only caller, and since that control is memoized it asks only once.
         */
        public CaptureWorkaround getCaptureWorkaround() {
            return CaptureWorkaroundFactory.create((QuirkSet) quirkSet.get());
        }

        /**
         * Called by the StateMachine case and by use-case cases 7 and 8, so each of those
         * consumers receives its own FlashWorkaround built from the same QuirkSet.
         */
        public FlashWorkaround getFlashWorkaround() {
            return FlashWorkaroundFactory.create((QuirkSet) quirkSet.get());
        }

        /**
         * Used only by FlashControl (case 15), which is memoized, so one TorchWorkaround exists
         * per camera component.
         */
        public TorchWorkaround getTorchWorkaround() {
            return TorchWorkaroundFactory.create((QuirkSet) quirkSet.get());
        }

        /**
         * Used only by FocusMeteringControl (case 17).
         */
        public ZoomWorkaround getZoomWorkaround() {
            return ZoomWorkaroundFactory.create((QuirkSet) quirkSet.get());
        }

        public AeWorkaround getAeWorkaround() {
            // Combines the shared QuirkSet and the per-camera SessionProvider with a
            // RequestProvider newly built by the app-level component. It is called from use-case
            // case 6, so each use-case component's capture pipeline gets its own AE workaround.
            return AeWorkaroundFactory.create((QuirkSet) quirkSet.get(), camera2ComponentImpl.cameraRequestProvider(), (SessionProvider) sessionProvider.get());
        }

        public PreviewWorkaround getPreviewWorkaround() {
            // Called by use-case case 10 each time a UseCaseSurfaceManager is built.
            return PreviewWorkaroundFactory.create((QuirkSet) quirkSet.get());
        }

        public RequestBuilder getRequestBuilder() {
            // Each call wraps the shared registry in a new RequestBuilder. As a result,
            // FocusMeteringControl (case 17) and CameraControlImpl (case 20) receive separate
            // builders.
            return RequestBuilderFactory.create((androidx.camera.camera2.impl.CameraStateRegistry) cameraStateRegistry.get());
        }

        /**
         * One class serves every per-camera binding: the id given at construction selects which
         * object get builds. It does no caching itself; sharing comes only from the DoubleCheck
         * wrapper applied in the init methods.
         */
        public static final class CameraComponentProvider implements dagger.internal.Provider {
            public final Camera2ComponentImpl camera2Component;
            public final CameraComponentImpl cameraComponent;
            public final int id;

            public CameraComponentProvider(Camera2ComponentImpl camera2Component, CameraComponentImpl cameraComponent, int id) {
                this.camera2Component = camera2Component;
                this.cameraComponent = cameraComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // Dependencies are read through the component's fields at call time, so a case
                // that needs another binding triggers that binding's first construction. For
                // example, the first quirkSet.get (7) builds the pipe (4) and then the quirk
                // provider (8), which builds the stream config map (9) and the stream workaround
                // (10), both reusing that same pipe.
                switch (id) {
                    case 0:
                        // The camera's CameraInternal, reached by getCameraInternal through the
                        // delegate. The value from id 31 is cast to CameraControlInternal here.
                        return new CameraInternalAdapter(
                            CameraContextModule.create(cameraComponent.module),
                            (CameraInfoBinder) cameraComponent.cameraInfoBinder.get(),
                            (cameracore.ControlProvider) cameraComponent.controlProvider.get(),
                            (CameraControlInternal) cameraComponent.cameraControlInternalProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (androidx.camera.camera2.adapter.TorchProvider) cameraComponent.torchProvider.get());
                    case 1:
                        // Three dependencies are handed over as providers (cameraInternalProvider,
                        // cameraStateController and controlProvider) rather than values, so
                        // constructing the binder does not itself require the adapter from case 0
                        // that depends on it. The UseCaseComponentBuilder created here is how
                        // use-case components are made for this camera. The getWorkarounds call
                        // forces all nine controls to exist.
                        return new CameraInfoBinder(
                            CameraConfigProvider.create(camera2Component.module),
                            CameraModuleProvider.create(camera2Component.module),
                            new UseCaseComponentBuilder(camera2Component, cameraComponent),
                            (CameraStateTracker) cameraComponent.workaroundQuirks.get(),
                            (LowLightBoostControl) cameraComponent.lowLightBoostControl.get(),
                            cameraComponent.getWorkarounds(),
                            (ExposureControl) cameraComponent.exposureProvider.get(),
                            (androidx.camera.camera2.adapter.TorchProvider) cameraComponent.torchProvider.get(),
                            cameraComponent.cameraInternalProvider,
                            cameraComponent.cameraStateController,
                            cameraComponent.controlProvider,
                            (TemplateProvider) cameraComponent.templateProvider.get(),
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            RequestControlFactory.create(camera2Component.module),
                            (StateMachine) cameraComponent.stateMachineProvider.get(),
                            ApSelectionFragment.create(camera2Component.module),
                            camera2Component.createUseCaseState());
                    case 2:
                        // Every consumer casts this value to CameraStateTracker.
                        return WorkaroundQuirksFactory.create((androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get());
                    case 3:
                        // Both this registry and the pipe it receives are per-camera singletons,
                        // and most controls below take this one registry.
                        return new androidx.camera.camera2.impl.CameraStateRegistryImpl(
                            CameraContextModule.create(cameraComponent.module),
                            (androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get());
                    case 4:
                        // Root of many chains: the registry, quirk set, stream map, stream
                        // workaround, low-light boost and state machine all read this one pipe
                        // instance.
                        return CameraPipeModule.factory.create(
                            CameraConfigProvider.create(camera2Component.module),
                            CameraContextModule.create(cameraComponent.module));
                    case 5:
                        // Reads state3A (6) and lowLightProvider (12). The 3A control in turn
                        // reads the registry and the state controller, and all of these are
                        // shared.
                        return new LowLightBoostControl(
                            (androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get(),
                            (State3AControl) cameraComponent.state3AProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (androidx.camera.camera2.impl.LowLightProvider) cameraComponent.lowLightProvider.get());
                    case 6:
                        return new State3AControl(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            cameraComponent.getCaptureWorkaround(),
                            (CameraStateController) cameraComponent.cameraStateController.get());
                    case 7:
                        return new QuirkSet((androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get(),
                            (QuirkProvider) cameraComponent.quirkProvider.get());
                    case 8:
                        // StreamWorkaround (10) itself reads the same map, so the map is built
                        // once and serves both arguments here.
                        return new QuirkProvider((StreamConfigurationMap) cameraComponent.streamConfigMap.get(),
                            (StreamWorkaround) cameraComponent.streamWorkaround.get());
                    case 9:
                        return CameraPipeModule.factory.createStreamConfigMap((androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get());
                    case 10:
                        return new StreamWorkaround(
                            (androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get(),
                            (StreamConfigurationMap) cameraComponent.streamConfigMap.get());
                    case 11:
                        // Built from the camera context and the app-level state module. Most
                        // per-camera controls and every use-case component read this single
                        // controller.
                        return CameraStateControllerFactory.create(
                            CameraContextModule.create(cameraComponent.module),
                            CameraStateModule.create(camera2Component.module));
                    case 12:
                        // Has no dependencies. It is shared by the exposure, camera info, state
                        // machine and low-light boost cases and by each use-case capture pipeline.
                        return new androidx.camera.camera2.impl.LowLightProvider();
                    case 13:
                        // Builds CameraInfoImpl (14) on demand, which in turn reads the registry,
                        // state controller and low-light provider.
                        return new SessionBuilder((CameraInfo) cameraComponent.cameraInfoProvider.get());
                    case 14:
                        return new CameraInfoImpl(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (androidx.camera.camera2.impl.LowLightProvider) cameraComponent.lowLightProvider.get());
                    case 15:
                        // QualityControl (16) is built first if needed, and both controls share
                        // the same state3A and state controller instances.
                        return new FlashControl(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            (State3AControl) cameraComponent.state3AProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (QualityControl) cameraComponent.qualityControlProvider.get(),
                            cameraComponent.getTorchWorkaround());
                    case 16:
                        return new QualityControl(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            (State3AControl) cameraComponent.state3AProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get());
                    case 17:
                        return new FocusMeteringControl(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            cameraComponent.getZoomWorkaround(),
                            (State3AControl) cameraComponent.state3AProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            cameraComponent.getRequestBuilder());
                    case 18:
                        // Depends on FlashControl, so building it also builds QualityControl and
                        // State3AControl through case 15.
                        return new StillCaptureRequestControl(
                            (FlashControl) cameraComponent.flashControl.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get());
                    case 19:
                        // Has no dependencies. The single instance is shared by the control set,
                        // the camera-control adapter and every use-case CapturePipelineImpl.
                        return new CapturePipeline();
                    case 20:
                        // Receives its own RequestBuilder from getRequestBuilder.
                        return new CameraControlImpl(cameraComponent.getRequestBuilder());
                    case 21:
                        // Exposure depends on the zoom state (22), not the other way round, so
                        // these two bindings do not form a cycle.
                        return ExposureFactory.create((ZoomState) cameraComponent.zoomProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (androidx.camera.camera2.impl.LowLightProvider) cameraComponent.lowLightProvider.get());
                    case 22:
                        // Has no dependencies and is read only by the exposure case.
                        return new ZoomStateImpl();
                    case 23:
                        // Has no dependencies. The same instance goes to cases 0, 1 and 24 and to
                        // every use-case context (use-case case 1).
                        return new androidx.camera.camera2.adapter.TorchProvider();
                    case 24:
                        // Receives the CameraProvider given to the builder directly. Alongside
                        // many shared controls, it takes the CameraAdapter (25) and the
                        // ControlAdapterState (26).
                        return new androidx.camera.camera2.adapter.ControlAdapter(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            CameraContextModule.create(cameraComponent.module),
                            (androidx.camera.camera2.adapter.TorchProvider) cameraComponent.torchProvider.get(),
                            (androidx.camera.camera2.adapter.CameraAdapter) cameraComponent.cameraAdapterProvider.get(),
                            (androidx.camera.camera2.impl.ControlAdapterState) cameraComponent.cameraControlAdapterProvider.get(),
                            (FocusMeteringControl) cameraComponent.focusMeteringControl.get(),
                            (QuirkSet) cameraComponent.quirkSet.get(),
                            (TemplateProvider) cameraComponent.templateProvider.get(),
                            (QuirkProvider) cameraComponent.quirkProvider.get(),
                            (SessionProvider) cameraComponent.sessionProvider.get(),
                            cameraComponent.cameraProvider);
                    case 25:
                        // Read only by the control adapter in case 24.
                        return new androidx.camera.camera2.adapter.CameraAdapter(
                            (CameraControlImpl) cameraComponent.cameraControlProvider.get(),
                            (SessionBuilder) cameraComponent.sessionBuilderProvider.get(),
                            (QualityControl) cameraComponent.qualityControlProvider.get(),
                            (LowLightBoostControl) cameraComponent.lowLightBoostControl.get());
                    case 26:
                        return new androidx.camera.camera2.impl.ControlAdapterState();
                    case 27:
                        // The id value comes from case 28 and is cast to String; both inputs are
                        // per-camera singletons.
                        return TemplateFactory.create((String) cameraComponent.cameraIdProvider.get(),
                            (QuirkSet) cameraComponent.quirkSet.get());
                    case 28:
                        return CameraComponentRoot.create(CameraContextModule.create(cameraComponent.module));
                    case 29:
                        // Each per-camera SessionProvider wraps a RequestProvider newly obtained
                        // from the app-level component.
                        return new SessionProviderImpl(camera2Component.cameraRequestProvider());
                    case 30:
                        // Shares the ControlAdapterState (26) with the control adapter (24)
                        // through the same memoized provider, so both see one state object.
                        return new StateMachine(
                            (androidx.camera.camera2.impl.ControlAdapterState) cameraComponent.cameraControlAdapterProvider.get(),
                            (androidx.camera.camera2.impl.LowLightProvider) cameraComponent.lowLightProvider.get(),
                            CameraContextModule.create(cameraComponent.module),
                            (QuirkSet) cameraComponent.quirkSet.get(),
                            (CameraStateTracker) cameraComponent.workaroundQuirks.get(),
                            cameraComponent.getFlashWorkaround(),
                            (androidx.camera.camera2.pipe.CameraPipe) cameraComponent.cameraPipe.get(),
                            RequestControlFactory.create(camera2Component.module),
                            StateMachineFactory.create(camera2Component.module));
                    case 31:
                        // Cast to CameraControlInternal in case 0. It needs cameraInfoBinder,
                        // which holds cameraInternalProvider unresolved, so building this does not
                        // recurse into case 0.
                        return new CameraControlAdapter(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            (SessionBuilder) cameraComponent.sessionBuilderProvider.get(),
                            (FlashControl) cameraComponent.flashControl.get(),
                            (FocusMeteringControl) cameraComponent.focusMeteringControl.get(),
                            (StillCaptureRequestControl) cameraComponent.stillCaptureControl.get(),
                            (QualityControl) cameraComponent.qualityControlProvider.get(),
                            (LowLightBoostControl) cameraComponent.lowLightBoostControl.get(),
                            (CameraControlImpl) cameraComponent.cameraControlProvider.get(),
                            (CameraStateTracker) cameraComponent.workaroundQuirks.get(),
                            (ExposureControl) cameraComponent.exposureProvider.get(),
                            (CameraInfoBinder) cameraComponent.cameraInfoBinder.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (CapturePipeline) cameraComponent.capturePipelineProvider.get());
                    default:
                        // Reached only for an id outside 0 to 31, that is, a provider wired with a
                        // number this switch does not handle.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Created by the CameraInfoBinder case. The cameraComponent field holds the app-level
     * component and cameraImplComponent holds the per-camera one. Each build yields a new use-case
     * component, so use-case-level objects are not shared between builds, while camera-level ones
     * are.
     */
    public static final class UseCaseComponentBuilder implements UseCaseComponent.Builder {
        public final Camera2ComponentImpl cameraComponent;
        public final CameraComponentImpl cameraImplComponent;
        public UseCaseModule useCaseConfig;

        public UseCaseComponentBuilder(Camera2ComponentImpl cameraComponent, CameraComponentImpl cameraImplComponent) {
            this.cameraComponent = cameraComponent;
            this.cameraImplComponent = cameraImplComponent;
        }

        @Override
        public UseCaseComponentBuilder setUseCaseConfig(UseCaseModule useCaseConfig) {
            this.useCaseConfig = dagger.internal.Preconditions.checkNotNull(useCaseConfig);
            return this;
        }

        @Override
        public UseCaseComponent build() {
            // Throws if setUseCaseConfig was never called, so every use-case component has a
            // module for cases 1, 2 and 11.
            dagger.internal.Preconditions.checkBuilderRequirement(useCaseConfig, UseCaseModule.class);
            return new UseCaseComponentImpl(cameraComponent, cameraImplComponent, useCaseConfig);
        }
    }

    /**
     * Use-case graph. Its providers are memoized only within this instance, while everything it
     * reads from cameraComponent is a per-camera singleton shared with other use-case components
     * of the same camera.
     */
    public static final class UseCaseComponentImpl implements UseCaseComponent {
        public final Camera2ComponentImpl componentRef;
        public final CameraComponentImpl cameraComponent;
        public final UseCaseModule useCaseConfig;
        public final UseCaseComponentImpl self = this;
        public dagger.internal.Provider contextProvider;
        public dagger.internal.Provider requestHandler;
        public dagger.internal.Provider captureSessionProvider;
        public dagger.internal.Provider requestControlProvider;
        public dagger.internal.Provider frameRateProvider;
        public dagger.internal.Provider exposureStateProvider;
        public dagger.internal.Provider torchStateProvider;
        public dagger.internal.Provider sessionConfigProvider;
        public dagger.internal.Provider deferredRequestProvider;
        public dagger.internal.Provider deferredControlProvider;
        public dagger.internal.Provider surfaceManagerProvider;
        public dagger.internal.Provider cameraRequestController;

        public UseCaseComponentImpl(
                Camera2ComponentImpl componentRef,
                CameraComponentImpl cameraComponent,
                UseCaseModule useCaseConfig) {
            this.componentRef = componentRef;
            this.cameraComponent = cameraComponent;
            this.useCaseConfig = useCaseConfig;
            // As at the per-camera level, only providers are created here; nothing is constructed
            // until getCameraRequestControl or another get runs.
            initUseCaseBindings(useCaseConfig);
        }

        public final void initUseCaseBindings(UseCaseModule useCaseConfig) {
            // Ids map to cases in UseCaseComponentProvider.get. Going by those cases,
            // surfaceManagerProvider (3) yields DeferredUseCaseCameraRequestControl and
            // deferredControlProvider (4) yields UseCaseCameraRequestControlImpl.
            // deferredRequestProvider (10) yields UseCaseSurfaceManager, torchStateProvider (5)
            // yields the ExposureStateFactory result, and frameRateProvider (6) yields
            // CapturePipelineImpl.
            this.contextProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 1));
            this.requestHandler = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 2));
            this.captureSessionProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 7));
            this.requestControlProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 8));
            this.frameRateProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 6));
            this.exposureStateProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 9));
            this.torchStateProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 5));
            this.sessionConfigProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 11));
            this.deferredRequestProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 10));
            this.deferredControlProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 4));
            this.surfaceManagerProvider = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 3));
            this.cameraRequestController = dagger.internal.DoubleCheck.provider(new UseCaseComponentProvider(componentRef, cameraComponent, self, 0));
        }

        @Override
        public CameraRequestControl getCameraRequestControl() {
            // Builds case 0 on the first call, which resolves the context, the state controller
            // and the case-3 request control; later calls return the same instance.
            return (CameraRequestControl) cameraRequestController.get();
        }

        /**
         * Same scheme as the per-camera provider but holding three component references, so its
         * cases can read app-level, per-camera and use-case bindings.
         */
        public static final class UseCaseComponentProvider implements dagger.internal.Provider {
            public final Camera2ComponentImpl camera2Component;
            public final CameraComponentImpl cameraComponent;
            public final UseCaseComponentImpl useCaseComponent;
            public final int id;

            public UseCaseComponentProvider(Camera2ComponentImpl camera2Component, CameraComponentImpl cameraComponent, UseCaseComponentImpl useCaseComponent, int id) {
                this.camera2Component = camera2Component;
                this.cameraComponent = cameraComponent;
                this.useCaseComponent = useCaseComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (id) {
                    case 0: {
                        UseCaseGraphContext context = (UseCaseGraphContext) useCaseComponent.contextProvider.get();
                        CameraStateController stateController = (CameraStateController) cameraComponent.cameraStateController.get();
                        // The optional binding is resolved here, but null is passed in its place.
                        ValueCheck.check(useCaseComponent.requestHandler.get());
                        // The context, the state controller and the case-3 control are passed as
                        // built values. The UseCaseSurfaceManager, session config and
                        // exposure-state bindings go in as providers and are resolved later by the
                        // receiver.
                        return new UseCaseCameraImpl(
                            context,
                            stateController,
                            null,
                            (UseCaseCameraRequestControl) useCaseComponent.surfaceManagerProvider.get(),
                            useCaseComponent.deferredRequestProvider,
                            useCaseComponent.sessionConfigProvider,
                            useCaseComponent.torchStateProvider);
                    }
                    case 1:
                        // Combines the use-case module with the per-camera torch provider, and
                        // every consumer casts the result to UseCaseGraphContext.
                        return UseCaseRequest.create(
                            useCaseComponent.useCaseConfig,
                            (androidx.camera.camera2.adapter.TorchProvider) cameraComponent.torchProvider.get());
                    case 2:
                        // Called for its side effect only; the bound value is null.
                        useCaseComponent.useCaseConfig.provideOptionalDependency();
                        return null;
                    case 3:
                        // Takes the case-4 request control as a provider, so building this does
                        // not yet build UseCaseCameraRequestControlImpl and its chain.
                        return new DeferredUseCaseCameraRequestControl(
                            useCaseComponent.deferredControlProvider,
                            (CameraStateController) cameraComponent.cameraStateController.get());
                    case 4:
                        // Three of its inputs (cases 5, 8 and 10) stay unresolved providers; only
                        // the context and the state controller are built here.
                        return new UseCaseCameraRequestControlImpl(
                            useCaseComponent.torchStateProvider,
                            useCaseComponent.requestControlProvider,
                            (UseCaseGraphContext) useCaseComponent.contextProvider.get(),
                            useCaseComponent.deferredRequestProvider,
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            RequestControlFactory.create(camera2Component.module));
                    case 5:
                        // Both arguments are providers, for CapturePipelineImpl (case 6) and
                        // CapturePipelineTorchCorrection (case 9).
                        return ExposureStateFactory.create(
                            useCaseComponent.frameRateProvider,
                            useCaseComponent.exposureStateProvider);
                    case 6:
                        // Mixes scopes: the capture config adapter and the context are per use
                        // case; flash, quality, pipeline, low-light and registry are per camera;
                        // and the AE workaround is built fresh for this call.
                        return new CapturePipelineImpl(
                            (CaptureConfigAdapter) useCaseComponent.captureSessionProvider.get(),
                            (FlashControl) cameraComponent.flashControl.get(),
                            (QualityControl) cameraComponent.qualityControlProvider.get(),
                            (CapturePipeline) cameraComponent.capturePipelineProvider.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (androidx.camera.camera2.impl.LowLightProvider) cameraComponent.lowLightProvider.get(),
                            cameraComponent.getAeWorkaround(),
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            useCaseComponent.requestControlProvider,
                            (UseCaseGraphContext) useCaseComponent.contextProvider.get());
                    case 7:
                        // Each use-case component gets its own adapter and its own FlashWorkaround
                        // instance over the shared quirk set.
                        return new CaptureConfigAdapter(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            (UseCaseGraphContext) useCaseComponent.contextProvider.get(),
                            (CameraStateTracker) cameraComponent.workaroundQuirks.get(),
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            cameraComponent.getFlashWorkaround());
                    case 8:
                        return new UseCaseCameraState(
                            (UseCaseGraphContext) useCaseComponent.contextProvider.get(),
                            cameraComponent.getFlashWorkaround());
                    case 9:
                        // Holds case 6 as a provider, and case 5 holds both 6 and 9 as providers,
                        // so no construction loop arises among these three.
                        return new CapturePipelineTorchCorrection(
                            (androidx.camera.camera2.impl.CameraStateRegistry) cameraComponent.cameraStateRegistry.get(),
                            useCaseComponent.frameRateProvider,
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            (QualityControl) cameraComponent.qualityControlProvider.get());
                    case 10:
                        // Resolves case 11 immediately, casting it to SessionConfigAdapter, and
                        // receives a newly built PreviewWorkaround.
                        return new UseCaseSurfaceManager(
                            (CameraStateController) cameraComponent.cameraStateController.get(),
                            CameraConfigProvider.create(camera2Component.module),
                            cameraComponent.getPreviewWorkaround(),
                            (SessionConfigAdapter) useCaseComponent.sessionConfigProvider.get());
                    case 11:
                        // Built only from the use-case module, and memoized per use-case
                        // component.
                        return UseCaseFactory.create(useCaseComponent.useCaseConfig);
                    default:
                        // Reached only for an id outside 0 to 11.
                        throw new AssertionError(id);
                }
            }
        }
    }
}
