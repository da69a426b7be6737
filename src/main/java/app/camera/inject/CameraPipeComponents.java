/*
 * Wires the camera pipeline's objects into three nested dependency-injection components: a root
 * component for pipeline-wide singletons, a per-controller subcomponent and a per-graph
 * subcomponent. Each component keeps one Provider field per binding and fills it in initialize()
 * with a switch-based factory keyed by an integer id. That factory is wrapped in DoubleCheck or
 * SingleCheck when the result should be cached, and left bare where every get() should run the
 * factory again. Nothing is constructed until a getter or another binding calls get(), so objects
 * appear lazily along the chain of get() calls each switch case makes. Subcomponents hold the root
 * and read its cached providers, so every controller and graph built from one root shares its
 * threads, scope, caches and error mapper. Graph bindings that need one another are joined through
 * DelegateFactory placeholders, which must be filled before their first get().
 */
package app.camera.inject;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.camera.camera2.pipe.CameraGraph;
import androidx.camera.camera2.pipe.compat.AudioRestrictionControllerImpl;
import androidx.camera.camera2.pipe.compat.Camera2Backend;
import androidx.camera.camera2.pipe.compat.Camera2CameraAvailabilityMonitor;
import androidx.camera.camera2.pipe.compat.Camera2CameraController;
import androidx.camera.camera2.pipe.compat.Camera2DeviceCache;
import androidx.camera.camera2.pipe.compat.Camera2DeviceCloserImpl;
import androidx.camera.camera2.pipe.compat.Camera2MetadataCache;
import androidx.camera.camera2.pipe.compat.CameraStateOpener;
import androidx.camera.camera2.pipe.compat.PruningCamera2DeviceManager;
import androidx.camera.camera2.pipe.compat.RetryingCameraStateOpenerImpl;
import androidx.camera.camera2.pipe.compat.a3_2;
import androidx.camera.camera2.pipe.compat.h3_2;
import androidx.camera.camera2.pipe.compat.j2_2;
import androidx.camera.camera2.pipe.compat.k5;
import androidx.camera.camera2.pipe.compat.o4_2;
import androidx.camera.camera2.pipe.compat.o5_2;
import androidx.camera.camera2.pipe.compat.p3_2;
import androidx.camera.camera2.pipe.compat.q3_2;
import androidx.camera.camera2.pipe.compat.s4;
import androidx.camera.camera2.pipe.compat.t4_2;
import androidx.camera.camera2.pipe.compat.u3_2;
import androidx.camera.camera2.pipe.compat.x3_2;
import androidx.camera.camera2.pipe.compat.y3_2;
import androidx.camera.camera2.pipe.core.Threads;
import androidx.camera.camera2.pipe.graph.CameraGraphImpl;
import androidx.camera.camera2.pipe.graph.Controller3A;
import androidx.camera.camera2.pipe.internal.CameraDevicesImpl;
import androidx.camera.camera2.pipe.internal.CameraGraphRequestListenersImpl;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;
import androidx.camera.camera2.pipe.internal.GraphSessionLock;
import androidx.camera.camera2.pipe.m2_2;
import androidx.camera.camera2.pipe.o2_2;
import androidx.camera.camera2.pipe.p2_2;
import androidx.camera.camera2.pipe.w0_2;

import java.util.List;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import kotlinx.coroutines.u1_2;

/**
 * CameraPipe components.
 */
public abstract class CameraPipeComponents {

    /**
     * Static constructor for the dagger component.
     */
    public static ComponentBuilder builder() {
        // Each call returns a fresh builder; both module setters must be used before build(),
        // which otherwise throws.
        return new ComponentBuilder();
    }

    /**
     * Builder object for the dagger component.
     */
    public static final class ComponentBuilder {
        /**
         * Public and mutable, so it can also be assigned directly, which skips the null check in
         * module(); build() still rejects a null value here.
         */
        public CameraModule module;
        public ContextModule contextModule;

        /**
         * Creates a new root component on every call, so two build() calls on one builder give two
         * components whose DoubleCheck singletons are separate and not shared.
         */
        public CameraPipeComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the module class when
            // the field is still null, so a missing module is reported here instead of as a
            // NullPointerException deep inside some later get().
            Preconditions.checkBuilderRequirement(this.module, CameraModule.class);
            Preconditions.checkBuilderRequirement(this.contextModule, ContextModule.class);
            // Both modules are handed over before initialize() runs in the constructor, so every
            // factory set up there can reach them.
            return new CameraPipeComponentImpl(this.module, this.contextModule);
        }

        /**
         * Fails fast with NullPointerException on a null module and returns this so the setters
         * can be chained before build().
         */
        public ComponentBuilder module(CameraModule module) {
            this.module = (CameraModule) Preconditions.checkNotNull(module);
            return this;
        }

        public ComponentBuilder contextModule(ContextModule contextModule) {
            this.contextModule = (ContextModule) Preconditions.checkNotNull(contextModule);
            return this;
        }
    }

    /**
     * Root component holding the providers shared by all cameras and graphs.
     */
    public static final class CameraPipeComponentImpl implements CameraPipeComponent {
        /**
         * Despite its name it holds the CameraModule; the helper methods and several
         * InstanceProvider cases derive the pipe configuration from it through PipeConfigProvider
         * each time they need it.
         */
        public final CameraModule cameraBackend;
        public final ContextModule contextModule;
        /**
         * Self-reference handed to every InstanceProvider, so a switch case can read the sibling
         * provider fields of this same component.
         */
        public final CameraPipeComponentImpl component = this;
        /**
         * All Provider fields are assigned in initialize(), and InstanceProvider reads them only
         * inside get(); since initialize() calls no get(), every field is set before the first
         * lookup.
         */
        public Provider backend;
        public Provider cameraBackendProvider;
        public Provider cameraDevices;
        public Provider cameraManager;
        public Provider cameraMetadataSource;
        public Provider cameraPermissionChecker;
        public Provider cameraSessionFactory;
        public Provider cameraSettings;
        public Provider cameraSubsystem;
        public Provider camera2Config;
        public Provider cameraErrorMapper;
        public Provider cameraInfoFactory;
        public Provider cameraRetryPolicy;
        public Provider clock;
        public Provider deviceCache;
        public Provider deviceManager;
        public Provider internalConfig;
        public Provider lifetime;
        public Provider metadataCache;
        public Provider packageManager;
        public Provider pruningPolicy;
        public Provider retryPolicy;
        public Provider scope;
        public Provider threads;

        /**
         * Stores both modules before initialize() so the providers created there can read them
         * back through getCameraModule and getContextModule.
         */
        public CameraPipeComponentImpl(CameraModule cameraModule,
                                       ContextModule contextModule) {
            this.cameraBackend = cameraModule;
            this.contextModule = contextModule;
            initialize(cameraModule, contextModule);
        }

        /**
         * Static accessor used by InstanceProvider cases 3 and 17; getContextModule below serves
         * case 5 the same way.
         */
        public static CameraModule getCameraModule(CameraPipeComponentImpl component) {
            return component.cameraBackend;
        }

        public static ContextModule getContextModule(CameraPipeComponentImpl component) {
            return component.contextModule;
        }

        /**
         * Returns the cached CameraDevicesImpl from binding 2, which wraps the binding-3 object;
         * repeated calls give the same instance.
         */
        @Override
        public androidx.camera.camera2.pipe.h0_2 getCameraHandle() {
            return (androidx.camera.camera2.pipe.h0_2) this.cameraBackendProvider.get();
        }

        /**
         * A new builder on every call; each graph built from it gets its own GraphComponentImpl
         * and so its own graph-level objects, while sharing this root's cached bindings.
         */
        @Override
        public CameraGraphComponent.CameraGraphComponentBuilder getCameraGraphComponentBuilder() {
            return new GraphBuilderImpl(this.component);
        }

        /**
         * Binding 22, cached by DoubleCheck, so this getter and every graph runner built by graph
         * binding 9 see the same object.
         */
        @Override
        public w0_2 getCameraPipeHandle() {
            return (w0_2) this.cameraSubsystem.get();
        }

        /**
         * Binding 21, built from the context, threads and the binding-3 object; graph bindings 2
         * and 8 read this same cached instance.
         */
        @Override
        public androidx.camera.camera2.pipe.c0_2 getCameraControllerFactory() {
            return (androidx.camera.camera2.pipe.c0_2) this.cameraSettings.get();
        }

        /**
         * Exposes the binding-3 object directly, the same instance that getCameraHandle() wraps in
         * CameraDevicesImpl.
         */
        @Override
        public androidx.camera.camera2.pipe.h_2 getCameraHandleSource() {
            return (androidx.camera.camera2.pipe.h_2) this.cameraDevices.get();
        }

        /**
         * Binding 0 is built with the scope from binding 1 and is also handed to threads (5), the
         * device cache (6), camera devices (3) and the audio restriction controller (19).
         */
        @Override
        public CameraPipeLifetime getLifetime() {
            return (CameraPipeLifetime) this.lifetime.get();
        }

        /**
         * Unscoped: every call constructs a new monitor. It receives the camera manager Provider
         * itself rather than its value, so the manager is looked up only if and when the monitor
         * calls get() on it.
         */
        public Camera2CameraAvailabilityMonitor createAvailabilityMonitor() {
            return new Camera2CameraAvailabilityMonitor(this.cameraManager,
                    (Threads) this.threads.get(), (u1_2) this.scope.get());
        }

        /**
         * Unscoped helper; every call builds a new a3_2 from the camera manager Provider and the
         * shared threads. createCameraStateOpener() calls it once per opener it creates.
         */
        public a3_2 createAvailabilityCoordinator() {
            return new a3_2(this.cameraManager, (Threads) this.threads.get());
        }

        /**
         * Recomputed from the pipe configuration on every call, so the state opener and binding 15
         * each obtain a separate result from CameraConfigProvider.
         */
        public androidx.camera.camera2.pipe.r0_2.b_2
        createCameraConfig() {
            return CameraConfigProvider.provideCameraConfig(
                    this.cameraBackend, PipeConfigProvider.providePipeConfig(this.cameraBackend)
            );
        }

        /**
         * Its only caller in this component is binding 11, which is cached by DoubleCheck, so
         * through the root's providers it runs once per root component.
         */
        public androidx.camera.camera2.pipe.r0_2.c_2
        createSessionFactory() {
            return SessionFactoryProvider.provideSessionFactory(PipeConfigProvider.providePipeConfig(this.cameraBackend));
        }

        /**
         * The Context is not stored; it is pulled out of the pipe configuration on every call, and
         * bindings 3, 4, 6, 7, 8, 10, 11, 12, 18 and 21 all call this.
         */
        public Context getContext() {
            return ContextProvider.provideContext(PipeConfigProvider.providePipeConfig(this.cameraBackend));
        }

        /**
         * Builds a fresh opener on every call, with a new availability coordinator and camera
         * config but the shared metadata cache, internal config, error mapper, clock and threads.
         * Binding 15 is its caller, so it runs when the pruning policy is first requested.
         */
        public CameraStateOpener createCameraStateOpener() {
            return new CameraStateOpener(
                    createAvailabilityCoordinator(), (x3_2) this.metadataCache.get(),
                    (androidx.camera.camera2.pipe.internal.b_2) this.internalConfig.get(),
                    (y3_2) this.cameraErrorMapper.get(),
                    (androidx.camera.camera2.pipe.core.w_2) this.clock.get(),
                    this.createCameraConfig(), (Threads) this.threads.get());
        }

        /**
         * Unscoped; every call creates a new h_2 from the shared threads and the pipe
         * configuration. cameraMediaController() is its caller.
         */
        public androidx.camera.camera2.pipe.media.h_2 cameraSurfaceManager() {
            return new androidx.camera.camera2.pipe.media.h_2((Threads) this.threads.get(),
                    PipeConfigProvider.providePipeConfig(this.cameraBackend));
        }

        /**
         * Called by graph binding 7, which is cached per graph component, so this runs once per
         * graph, each time with a fresh h_2.
         */
        public androidx.camera.camera2.pipe.media.j_2 cameraMediaController() {
            return MediaControllerProvider.provideMediaController(this.cameraSurfaceManager(),
                    PipeConfigProvider.providePipeConfig(this.cameraBackend));
        }

        /**
         * Only wraps factories; no get() is made here, so the order of these assignments does not
         * decide construction order. Objects are built lazily in whatever order the first get()
         * calls chase their dependencies.
         */
        public final void initialize(final CameraModule cameraModule,
                                     final ContextModule contextModule) {
            // DoubleCheck caches the first result under a lock, so each wrapped binding yields one
            // instance per root component even when first requested from several threads at once.
            this.scope = DoubleCheck.provider(new InstanceProvider(component, 1));
            this.lifetime = DoubleCheck.provider(new InstanceProvider(component, 0));
            // Threads is cached; resolving it first resolves the lifetime and scope through
            // binding 5.
            this.threads = DoubleCheck.provider(new InstanceProvider(component, 5));
            // SingleCheck caches without locking: concurrent first calls may each run
            // CameraManagerProvider, though later calls see one cached value. The Provider itself,
            // not its value, is passed to the device cache, the availability helpers and
            // controller binding 2.
            this.cameraManager = SingleCheck.provider(new InstanceProvider(component, 7));
            this.packageManager = DoubleCheck.provider(new InstanceProvider(component, 8));
            this.internalConfig = DoubleCheck.provider(new InstanceProvider(component, 9));
            this.camera2Config = DoubleCheck.provider(new InstanceProvider(component, 10));
            this.deviceCache = DoubleCheck.provider(new InstanceProvider(component, 6));
            this.cameraMetadataSource = DoubleCheck.provider(new InstanceProvider(component, 12));
            this.clock = DoubleCheck.provider(new InstanceProvider(component, 13));
            this.metadataCache = DoubleCheck.provider(new InstanceProvider(component, 11));
            this.retryPolicy = DoubleCheck.provider(new InstanceProvider(component, 17));
            this.cameraErrorMapper = DoubleCheck.provider(new InstanceProvider(component, 16));
            // Cached with SingleCheck like the camera manager; binding 15 casts its value to t4_2.
            this.cameraSessionFactory = SingleCheck.provider(new InstanceProvider(component, 18));
            this.cameraRetryPolicy = DoubleCheck.provider(new InstanceProvider(component, 19));
            this.pruningPolicy = DoubleCheck.provider(new InstanceProvider(component, 15));
            this.deviceManager = DoubleCheck.provider(new InstanceProvider(component, 20));
            // Binding 14 reads bindings 15 and 20 through pruningPolicy and deviceManager; binding
            // 20 reads pruningPolicy again and gets the value DoubleCheck already cached.
            this.backend = DoubleCheck.provider(new InstanceProvider(component, 14));
            // Not cached: every get() runs case 4 and constructs a new Camera2Backend together
            // with a new ControllerBuilderImpl. Binding 3 receives this Provider rather than an
            // instance.
            this.cameraInfoFactory = new InstanceProvider(component, 4);
            // Binding 3 is shared by bindings 2 and 21, graph binding 2 and
            // getCameraHandleSource().
            this.cameraDevices = DoubleCheck.provider(new InstanceProvider(component, 3));
            // Resolving binding 2 first resolves binding 3, so the first getCameraHandle() also
            // creates the lifetime, scope and threads.
            this.cameraBackendProvider = DoubleCheck.provider(new InstanceProvider(component, 2));
            this.cameraSettings = DoubleCheck.provider(new InstanceProvider(component, 21));
            this.cameraSubsystem = DoubleCheck.provider(new InstanceProvider(component, 22));
            // Binding 23 is read by controller binding 0 as an s4.
            this.cameraPermissionChecker = DoubleCheck.provider(new InstanceProvider(component, 23));
        }

        /**
         * Creates the binding selected by {@code switchingId} on each call.
         */
        public static final class InstanceProvider implements Provider {
            /**
             * Root component whose provider fields the selected case reads inside get().
             */
            public final CameraPipeComponentImpl component;

            /**
             * Chooses the switch case; initialize() uses the values 0 to 23, and any other value
             * reaches the default branch.
             */
            public final int switchingId;

            public InstanceProvider(CameraPipeComponentImpl component,
                                    int switchingId) {
                this.component = component;
                this.switchingId = switchingId;
            }

            /**
             * Runs the selected factory on every call; caching comes only from the DoubleCheck or
             * SingleCheck wrapper placed around this object.
             */
            @Override
            public Object get() {
                return switch (this.switchingId) {
                    // Needs the scope, so asking for the lifetime first also creates the scope
                    // singleton.
                    case 0 -> new CameraPipeLifetime(
                            (u1_2) this.component.scope.get());
                    // Binding 1 takes no inputs, so it sits at the bottom of the lifetime and
                    // threads chain.
                    case 1 -> ScopeProvider.provideScope();
                    // Wraps the same binding-3 instance that getCameraHandleSource() returns.
                    case 2 -> new CameraDevicesImpl(
                            (androidx.camera.camera2.pipe.h_2) this.component.cameraDevices.get());
                    // Passes cameraInfoFactory as a Provider, so the receiver can call it
                    // repeatedly, and each call yields a new Camera2Backend because that binding
                    // is not cached.
                    case 3 -> CameraDevicesProvider.provideCameraDevices(
                            PipeConfigProvider.providePipeConfig(CameraPipeComponentImpl.getCameraModule(component)),
                            this.component.cameraInfoFactory,
                            this.component.getContext(),
                            (Threads) this.component.threads.get(),
                            (CameraPipeLifetime) this.component.lifetime.get()
                    );
                    // The value of binding 14 is cast to q3_2 here. A fresh ControllerBuilderImpl
                    // lets the backend build controller subcomponents tied to this root.
                    case 4 -> new Camera2Backend(
                            (Threads) this.component.threads.get(),
                            (Camera2DeviceCache) this.component.deviceCache.get(),
                            (Camera2MetadataCache) this.component.metadataCache.get(),
                            (q3_2) this.component.backend.get(),
                            new ControllerBuilderImpl(this.component), this.component.getContext()
                    );
                    // Threads needs the lifetime, which itself needs the scope; DoubleCheck
                    // resolves the scope once and hands the same value to both.
                    case 5 -> ThreadsProvider.provideThreads(
                            CameraPipeComponentImpl.getContextModule(component),
                            (CameraPipeLifetime) this.component.lifetime.get(),
                            (u1_2) this.component.scope.get()
                    );
                    // Receives cameraManager and camera2Config as Providers, not values, so those
                    // bindings are resolved only when the cache asks for them.
                    case 6 -> new Camera2DeviceCache(
                            this.component.cameraManager, (Threads) this.component.threads.get(),
                            this.component.getContext(),
                            (PackageManager) this.component.packageManager.get(),
                            (androidx.camera.camera2.pipe.internal.b_2) this.component.internalConfig.get(),
                            this.component.camera2Config,
                            (CameraPipeLifetime) this.component.lifetime.get(),
                            (u1_2) this.component.scope.get()
                    );
                    case 7 -> CameraManagerProvider.provideCameraManager(this.component.getContext());
                    case 8 -> PackageManagerProvider.providePackageManager(this.component.getContext());
                    // Constructed directly; the state opener and bindings 6 and 15 cast this
                    // cached value to b_2, while binding 14 casts it to u3_2.
                    case 9 -> new u3_2();
                    case 10 -> Camera2ConfigProvider.provideCamera2Config(this.component.getContext());
                    // Uses the metadata source from binding 12 and calls createSessionFactory(),
                    // whose only call site is here.
                    case 11 -> new Camera2MetadataCache(this.component.getContext(),
                            (Threads) this.component.threads.get(),
                            (androidx.camera.camera2.pipe.core.m_2) this.component.cameraMetadataSource.get(),
                            this.component.createSessionFactory(),
                            (androidx.camera.camera2.pipe.core.w_2) this.component.clock.get()
                    );
                    case 12 -> new androidx.camera.camera2.pipe.core.m_2(this.component.getContext());
                    // Binding 13 is the clock passed as core.w_2 to the state opener, bindings 11
                    // and 15, and controller binding 0.
                    case 13 -> new androidx.camera.camera2.pipe.core.t_2();
                    // Reads bindings 12, 15, 20, 9 and 5; if the pruning policy (15) was not yet
                    // requested it is created here, which in turn builds a state opener,
                    // availability monitor and session factory.
                    case 14 -> new PruningCamera2DeviceManager(
                            (androidx.camera.camera2.pipe.core.m_2) this.component.cameraMetadataSource.get(),
                            (k5) this.component.pruningPolicy.get(),
                            (p3_2) this.component.deviceManager.get(),
                            (u3_2) this.component.internalConfig.get(),
                            (Threads) this.component.threads.get()
                    );
                    // Building this constructs one new state opener and one new availability
                    // monitor, plus two separate results from createCameraConfig(): one inside the
                    // opener and one passed directly.
                    case 15 -> new RetryingCameraStateOpenerImpl(
                            this.component.createCameraStateOpener(),
                            (androidx.camera.camera2.pipe.internal.b_2) this.component.internalConfig.get(),
                            this.component.createAvailabilityMonitor(),
                            (androidx.camera.camera2.pipe.core.w_2) this.component.clock.get(),
                            (t4_2) this.component.cameraSessionFactory.get(),
                            (j2_2) this.component.cameraRetryPolicy.get(),
                            this.component.createCameraConfig(),
                            (Threads) this.component.threads.get()
                    );
                    // Depends on the metadata cache (11) and retry policy (17); the result is
                    // shared by the state opener, binding 20, controller binding 0 and its request
                    // processor, and graph binding 3.
                    case 16 -> new y3_2(
                            (x3_2) this.component.metadataCache.get(),
                            (o2_2) this.component.retryPolicy.get()
                    );
                    // The retry policy config is derived from the CameraModule and then turned
                    // into the policy; DoubleCheck caching means both steps run once per root
                    // component.
                    case 17 -> RetryPolicyProvider.provideRetryPolicy(RetryPolicyConfigProvider.provideRetryPolicyConfig(
                            CameraPipeComponentImpl.getCameraModule(this.component)
                    ));
                    case 18 -> CameraSessionFactoryProvider.provideCameraSessionFactory(this.component.getContext());
                    // Bound as cameraRetryPolicy and cast to j2_2 by binding 15 and graph binding
                    // 0.
                    case 19 -> new AudioRestrictionControllerImpl(
                            (Threads) this.component.threads.get(),
                            (CameraPipeLifetime) this.component.lifetime.get(),
                            (u1_2) this.component.scope.get()
                    );
                    // Bound as deviceManager and cast to p3_2 by binding 14; it reads the cached
                    // error mapper and pruning policy.
                    case 20 -> new Camera2DeviceCloserImpl(
                            (Threads) this.component.threads.get(),
                            (y3_2) this.component.cameraErrorMapper.get(),
                            (k5) this.component.pruningPolicy.get()
                    );
                    // Binding 21 is the object getCameraControllerFactory() returns; graph
                    // bindings 2 and 8 reuse the same cached value.
                    case 21 -> CameraSettingsProvider.provideCameraSettings(
                            this.component.getContext(),
                            (Threads) this.component.threads.get(),
                            (androidx.camera.camera2.pipe.h_2) this.component.cameraDevices.get()
                    );
                    // Takes no inputs; cached so getCameraPipeHandle(), controller binding 0 and
                    // every graph runner see one instance.
                    case 22 -> CameraSubsystemProvider.provideCameraSubsystem();
                    case 23 -> new s4();
                    // Reached only if an id outside 0 to 23 was passed to the constructor; the
                    // AssertionError carries that id.
                    default -> throw new AssertionError(this.switchingId);
                };
            }
        }
    }


    /**
     * Builder for the camera controller subcomponent.
     */
    public static final class ControllerBuilderImpl implements CameraComponent.CameraComponentBuilder {
        /**
         * Root component passed into every ControllerComponentImpl this builder creates.
         */
        public final CameraPipeComponentImpl component;

        /**
         * Required before build(); stays null until controllerModule() is called.
         */
        public ControllerModule controllerModule;

        public ControllerBuilderImpl(CameraPipeComponentImpl component) {
            this.component = component;
        }

        /**
         * Rejects null with NullPointerException and returns this for chaining.
         */
        @Override
        public ControllerBuilderImpl controllerModule(ControllerModule module) {
            this.controllerModule = (ControllerModule) Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public CameraComponent build() {
            // Throws IllegalStateException when controllerModule was never set.
            Preconditions.checkBuilderRequirement(this.controllerModule, ControllerModule.class);
            // Each build() gives a fresh subcomponent with its own cached controller bindings;
            // repeated builds from one builder reuse the same module.
            return new ControllerComponentImpl(this.component, this.controllerModule);
        }
    }


    /**
     * Controller subcomponent: its bindings combine values derived from its ControllerModule with
     * the root's shared providers, and getCameraSession() returns binding 0, cached per
     * subcomponent, so each subcomponent yields one Camera2CameraController.
     */
    public static final class ControllerComponentImpl implements CameraComponent {
        public final CameraPipeComponentImpl component;
        /**
         * Self-reference passed to each ControllerProvider so cases can read this subcomponent's
         * provider fields.
         */
        public final ControllerComponentImpl controllerComponent = this;
        /**
         * Holds binding 3, the h3_2.a result that binding 0 casts to o4_2; the other fields follow
         * the ids assigned in initialize().
         */
        public Provider cameraController;
        public Provider cameraConfigProvider;
        public Provider cameraGraphConfigProvider;
        public Provider cameraInteropProvider;
        public Provider cameraStateProvider;
        public Provider cameraTimeSource;
        public Provider controllerBinding;
        public Provider cameraSessionProvider;

        /**
         * Binding 1, the dispatcher, cast to kotlinx.coroutines.m0_2 by binding 0.
         */
        public Provider threadsProvider;

        /**
         * Source of the graph config, camera graph config, graph, camera status, camera device and
         * controller config; the providers derive these from it on each call.
         */
        public final ControllerModule controllerModule;

        public ControllerComponentImpl(CameraPipeComponentImpl component,
                                       ControllerModule controllerModule) {
            this.component = component;
            this.controllerModule = controllerModule;
            initialize(controllerModule);
        }

        /**
         * Static accessor the ControllerProvider cases use to reach the module.
         */
        public static ControllerModule getControllerModule(ControllerComponentImpl controllerComponent) {
            return controllerComponent.controllerModule;
        }

        /**
         * The first call resolves the dispatcher, binding 2, binding 3 and a request processor,
         * then constructs Camera2CameraController; later calls return that cached instance.
         */
        @Override
        public androidx.camera.camera2.pipe.d0_2 getCameraSession() {
            return (androidx.camera.camera2.pipe.d0_2) this.controllerBinding.get();
        }

        /**
         * Not cached: every call creates a new o5_2 from the shared threads, error mapper and
         * retry policy plus the module's configs. Binding 0 calls it once per construction.
         */
        public o5_2 requestProcessor() {
            return new o5_2((Threads) this.component.threads.get(),
                    CameraGraphConfigProvider.provideCameraGraphConfig(
                            this.controllerModule),
                    GraphConfigProvider.provideGraphConfig(this.controllerModule)
                    , (y3_2) this.component.cameraErrorMapper.get(), (o2_2) this.component.retryPolicy.get()
            );
        }

        /**
         * Creates the controller binding selected by {@code id} on each call.
         */
        public static final class ControllerProvider implements Provider {
            public final CameraPipeComponentImpl component;
            public final ControllerComponentImpl controllerComponent;
            /**
             * Selects the factory; initialize() uses ids 0 to 8 and any other value reaches the
             * default branch.
             */
            public final int id;

            public ControllerProvider(CameraPipeComponentImpl component,
                                      ControllerComponentImpl controllerComponent, int id) {
                this.component = component;
                this.controllerComponent = controllerComponent;
                this.id = id;
            }

            /**
             * Runs the chosen factory on every call; caching is added only by the DoubleCheck
             * wrappers in initialize().
             */
            @Override
            public Object get() {
                return switch (this.id) {
                    // Takes six module-derived values, recomputed through their providers here,
                    // plus bindings 1, 2 and 3 of this subcomponent and root singletons for
                    // threads, backend, subsystem, error mapper, clock, retry policy and
                    // permission checker.
                    case 0 -> new Camera2CameraController(
                            (kotlinx.coroutines.m0_2) this.controllerComponent.threadsProvider.get(),
                            (Threads) this.component.threads.get(),
                            (o2_2) this.component.retryPolicy.get(),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(controllerComponent)),
                            GraphProvider.provideGraph(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            CameraStatusProvider.provideCameraStatus(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            (androidx.camera.camera2.pipe.internal.d_2) this.controllerComponent.cameraSessionProvider.get(),
                            (o4_2) this.controllerComponent.cameraController.get(),
                            this.controllerComponent.requestProcessor(),
                            (q3_2) this.component.backend.get(),
                            (w0_2) this.component.cameraSubsystem.get(),
                            (y3_2) this.component.cameraErrorMapper.get(),
                            (androidx.camera.camera2.pipe.core.w_2) this.component.clock.get(),
                            CameraDeviceProvider.provideCameraDevice(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            ControllerConfigProvider.provideControllerConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            GraphConfigProvider.provideGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            (s4) this.component.cameraPermissionChecker.get()
                    );
                    // The dispatcher is derived from the shared threads and scope.
                    case 1 -> DispatcherProvider.provideDispatcher(
                            (Threads) this.component.threads.get(),
                            (u1_2) this.component.scope.get()
                    );
                    // Receives the root's cameraManager Provider, not a resolved manager, with the
                    // camera graph config from this module.
                    case 2 -> CameraControllerProvider.provideCameraController(
                            this.component.cameraManager,
                            (Threads) this.component.threads.get(),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)
                            ), (u1_2) this.component.scope.get());
                    // Passes the five uncached providers for bindings 4 to 8 as objects, so h3_2.a
                    // receives factories that build a new object on each get() rather than fixed
                    // values.
                    case 3 -> h3_2.a(
                            this.controllerComponent.cameraStateProvider,
                            this.controllerComponent.cameraInteropProvider,
                            this.controllerComponent.cameraConfigProvider,
                            this.controllerComponent.cameraTimeSource,
                            this.controllerComponent.cameraGraphConfigProvider,
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent))
                    );
                    // Binding 4, bound to cameraStateProvider; left uncached, so every get()
                    // constructs a new compat.w_2.
                    case 4 -> new androidx.camera.camera2.pipe.compat.w_2(
                            (Threads) this.component.threads.get(),
                            GraphConfigProvider.provideGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)));
                    // Binding 5, bound to cameraInteropProvider and uncached like binding 4.
                    case 5 -> new androidx.camera.camera2.pipe.compat.v_2(
                            GraphConfigProvider.provideGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            (Threads) this.component.threads.get()
                    );
                    // Binding 6, bound to cameraConfigProvider and uncached.
                    case 6 -> new androidx.camera.camera2.pipe.compat.x_2(
                            (Threads) this.component.threads.get(),
                            GraphConfigProvider.provideGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)));
                    // Binding 7, bound to cameraTimeSource and uncached.
                    case 7 -> new androidx.camera.camera2.pipe.compat.e0_2((Threads) this.component.threads.get(),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            GraphConfigProvider.provideGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)));
                    // Binding 8 additionally needs the root's metadata cache and retry policy.
                    case 8 -> new androidx.camera.camera2.pipe.compat.r_2(
                            (Threads) this.component.threads.get(),
                            CameraGraphConfigProvider.provideCameraGraphConfig(
                                    ControllerComponentImpl.getControllerModule(this.controllerComponent)
                            ), GraphConfigProvider.provideGraphConfig(
                            ControllerComponentImpl.getControllerModule(this.controllerComponent)),
                            (x3_2) this.component.metadataCache.get(),
                            (o2_2) this.component.retryPolicy.get()
                    );
                    // Reached only for an id outside 0 to 8.
                    default -> throw new AssertionError(this.id);
                };
            }
        }

        /**
         * Binding 0 reads threadsProvider, cameraSessionProvider and cameraController; all are
         * assigned here before any get(), and no get() runs in this method.
         */
        public final void initialize(final ControllerModule controllerModule) {
            // DoubleCheck makes the dispatcher one per controller subcomponent.
            this.threadsProvider = DoubleCheck.provider(
                    new ControllerProvider(
                            this.component, this.controllerComponent, 1
                    ));
            // Binding 2, cached per subcomponent and cast to internal.d_2 by binding 0.
            this.cameraSessionProvider = DoubleCheck.provider(
                    new ControllerProvider(
                            this.component, this.controllerComponent, 2
                    ));
            // Bindings 4 to 8 are left unwrapped so that any get() on them produces a fresh
            // object.
            this.cameraStateProvider = new ControllerProvider(
                    this.component, this.controllerComponent, 4
            );
            this.cameraInteropProvider = new ControllerProvider(
                    this.component, this.controllerComponent, 5
            );
            this.cameraConfigProvider = new ControllerProvider(
                    this.component, this.controllerComponent, 6
            );
            this.cameraTimeSource = new ControllerProvider(
                    this.component, this.controllerComponent, 7
            );
            this.cameraGraphConfigProvider = new ControllerProvider(
                    this.component, this.controllerComponent, 8
            );
            // Binding 3 is cached, so h3_2.a runs at most once per subcomponent.
            this.cameraController = DoubleCheck.provider(new ControllerProvider(
                    this.component, this.controllerComponent, 3
            ));
            // Binding 0 is cached; getCameraSession() returns it.
            this.controllerBinding = DoubleCheck.provider(new ControllerProvider(
                    this.component, this.controllerComponent, 0
            ));
        }
    }


    /**
     * Builder for the graph subcomponent.
     */
    public static final class GraphBuilderImpl implements CameraGraphComponent.CameraGraphComponentBuilder {
        /**
         * Root whose cached bindings the built graph shares.
         */
        public final CameraPipeComponentImpl component;
        /**
         * Required; build() throws IllegalStateException while it is null.
         */
        public CameraGraphModule graphModule;

        public GraphBuilderImpl(CameraPipeComponentImpl component) {
            this.component = component;
        }

        /**
         * Rejects null with NullPointerException and returns this for chaining.
         */
        @Override
        public GraphBuilderImpl graphModule(CameraGraphModule module) {
            this.graphModule = (CameraGraphModule) Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public CameraGraphComponent build() {
            Preconditions.checkBuilderRequirement(this.graphModule, CameraGraphModule.class);
            // Each build() creates a separate GraphComponentImpl, so per-graph objects such as the
            // GraphSessionLock from binding 13 are created separately for every graph component.
            return new GraphComponentImpl(this.component, this.graphModule);
        }
    }

    /**
     * Component used to construct a new CameraGraph. A new instance of the graph is generated each
     * time the graph is "built".
     */
    public static final class GraphComponentImpl implements CameraGraphComponent {
        /**
         * Self-reference passed to each GraphComponentProvider so cases can reach this graph's
         * provider fields.
         */
        public final GraphComponentImpl component = this;

        /**
         * Graph bindings read its threads, scope, camera devices, settings, subsystem, error
         * mapper, retry policy and media controller.
         */
        public final CameraPipeComponentImpl pipeComponent;
        /**
         * Source of the graph config source and camera device source, derived again on each
         * provider call.
         */
        public final CameraGraphModule graphModule;
        /**
         * graphListenerProvider, graphStateProvider and graphEventProvider hold DelegateFactory
         * placeholders; every other field holds a DoubleCheck wrapper, so every graph binding is
         * cached per graph component.
         */
        public Provider graphListenerProvider;
        public Provider graphRequestProvider;
        public Provider graphListProvider;
        public Provider graphConfigProvider;
        public Provider graphStateProvider;
        public Provider graphRunnerProvider;
        public Provider graphControllerProvider;
        public Provider graphControllerConfigProvider;
        public Provider graphEventProvider;
        public Provider graphPolicyProvider;
        public Provider graphLockProvider;
        public Provider graphLifetimeProvider;
        public Provider graphListenersProvider;
        public Provider graphCameraProvider;
        public Provider graphScopeProvider;
        public Provider graphThreadProvider;
        public Provider cameraGraph;
        public Provider graphSessionProvider;

        /**
         * Stores the module before initialize() so providers can reach it via getGraphModule.
         */
        public GraphComponentImpl(CameraPipeComponentImpl pipeComponent,
                                  CameraGraphModule graphModule) {
            this.pipeComponent = pipeComponent;
            this.graphModule = graphModule;
            initialize(graphModule);
        }

        /**
         * The first call builds the whole graph object tree; later calls return the same
         * CameraGraphImpl because binding 0 is cached.
         */
        @Override
        public CameraGraph getCameraGraph() {
            return (CameraGraph) this.cameraGraph.get();
        }

        /**
         * Creates the graph binding selected by {@code id} on each call.
         */
        public static final class GraphComponentProvider implements Provider {
            public final CameraPipeComponentImpl component;
            public final GraphComponentImpl graphComponent;

            /**
             * Selects the factory; initialize() uses ids 0 to 17.
             */
            public final int id;

            public GraphComponentProvider(CameraPipeComponentImpl component,
                                          GraphComponentImpl graphComponent, int id) {
                this.component = component;
                this.graphComponent = graphComponent;
                this.id = id;
            }

            /**
             * Runs the factory on every call; one instance per graph comes from the DoubleCheck
             * wrappers.
             */
            @Override
            public Object get() {
                return switch (this.id) {
                    // Example first resolution: lifetime (1) asks config (2), which asks the
                    // root's cameraDevices; the listener delegate then runs binding 3, which asks
                    // thread (4) and list (5), list asks request (6), and request asks state (7).
                    // The listener's one value is passed twice, cast to l_2 and to k_2.
                    case 0 -> new CameraGraphImpl(
                            CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), (androidx.camera.camera2.pipe.p0_2) this.graphComponent.graphLifetimeProvider.get(),
                            (androidx.camera.camera2.pipe.graph.l_2) this.graphComponent.graphListenerProvider.get(),
                            (androidx.camera.camera2.pipe.graph.k_2) this.graphComponent.graphListenerProvider.get(),
                            (androidx.camera.camera2.pipe.graph.a0_2) this.graphComponent.graphStateProvider.get(),
                            (androidx.camera.camera2.pipe.graph.b0_2) this.graphComponent.graphRunnerProvider.get(),
                            (androidx.camera.camera2.pipe.d0_2) this.graphComponent.graphEventProvider.get(),
                            (androidx.camera.camera2.pipe.internal.h_2) this.graphComponent.graphRequestProvider.get(),
                            (androidx.camera.camera2.pipe.internal.e_2) this.graphComponent.graphPolicyProvider.get(),
                            (j2_2) this.component.cameraRetryPolicy.get(),
                            CameraDeviceSourceProvider.provideCameraDeviceSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), (androidx.camera.camera2.pipe.internal.c_2) this.graphComponent.graphCameraProvider.get(),
                            (CameraGraphRequestListenersImpl) this.graphComponent.graphListenersProvider.get(),
                            (GraphSessionLock) this.graphComponent.graphLockProvider.get(),
                            (kotlinx.coroutines.m0_2) this.graphComponent.graphScopeProvider.get(),
                            (Controller3A) this.graphComponent.graphControllerConfigProvider.get()
                    );
                    // Needs binding 2, so resolving the lifetime also resolves the root's camera
                    // devices and settings.
                    case 1 -> GraphLifetimeFactory.provideGraphLifetime(
                            CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                                    GraphComponentImpl.getGraphModule(
                                            this.graphComponent
                                    )),
                            (androidx.camera.camera2.pipe.e_2) this.graphComponent.graphConfigProvider.get()
                    );
                    // Combines the root camera devices and settings with the graph config source.
                    case 2 -> GraphCameraConfigFactory.provideGraphCameraConfig(
                            (androidx.camera.camera2.pipe.h_2) this.component.cameraDevices.get(),
                            CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), (androidx.camera.camera2.pipe.c0_2) this.component.cameraSettings.get()
                    );
                    // Binding 3 is the target of the listener delegate; it pulls the graph list
                    // (5), which leads on to request (6) and state (7).
                    case 3 -> new androidx.camera.camera2.pipe.graph.m_2(
                            (Threads) this.component.threads.get(),
                            CameraDeviceSourceProvider.provideCameraDeviceSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                            GraphComponentImpl.getGraphModule(this.graphComponent)
                    ), (androidx.camera.camera2.pipe.graph.t_2) this.graphComponent.graphThreadProvider.get(),
                            (List) this.graphComponent.graphListProvider.get(),
                            (y3_2) this.component.cameraErrorMapper.get()
                    );
                    // Binding 4 takes no inputs and is cached per graph; bindings 3, 5 and 16 read
                    // it.
                    case 4 -> new androidx.camera.camera2.pipe.graph.t_2();
                    // Needs request binding 6, which reads the state delegate, so that delegate
                    // must already be filled when the list is first resolved.
                    case 5 -> GraphListFactory.provideGraphList(
                            CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), (androidx.camera.camera2.pipe.graph.t_2) this.graphComponent.graphThreadProvider.get(),
                            (androidx.camera.camera2.pipe.internal.h_2) this.graphComponent.graphRequestProvider.get()
                    );
                    // Reads state, policy, lifetime and session; the state placeholder must have
                    // its delegate before this runs.
                    case 6 -> GraphRequestFactory.provideGraphRequest(
                            (androidx.camera.camera2.pipe.graph.a0_2) this.graphComponent.graphStateProvider.get(),
                            (androidx.camera.camera2.pipe.internal.e_2) this.graphComponent.graphPolicyProvider.get(),
                            (androidx.camera.camera2.pipe.p0_2) this.graphComponent.graphLifetimeProvider.get(),
                            (androidx.camera.camera2.pipe.core.s_2) this.graphComponent.graphSessionProvider.get()
                    );
                    // Takes graphEventProvider unresolved; binding 8 itself calls
                    // graphStateProvider.get(), so this lazy handle keeps state and event from
                    // needing each other's value during construction.
                    case 7 -> new androidx.camera.camera2.pipe.graph.a0_2(
                            (androidx.camera.camera2.pipe.p0_2) this.graphComponent.graphLifetimeProvider.get(),
                            CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), this.component.cameraMediaController(),
                            this.graphComponent.graphEventProvider);
                    // Reads the listener (3), state (7) and runner (9) values and the root
                    // settings; the listener value is cast here to graph.m_2, the type binding 3
                    // constructs.
                    case 8 -> GraphEventFactory.provideGraphEvent(
                            CameraDeviceSourceProvider.provideCameraDeviceSource(
                                    GraphComponentImpl.getGraphModule(this.graphComponent)
                            ), CameraGraphConfigSourceProvider.provideCameraGraphConfigSource(
                            GraphComponentImpl.getGraphModule(this.graphComponent)
                    ), (androidx.camera.camera2.pipe.e_2) this.graphComponent.graphConfigProvider.get(),
                            (androidx.camera.camera2.pipe.c0_2) this.component.cameraSettings.get(),
                            (androidx.camera.camera2.pipe.graph.m_2) this.graphComponent.graphListenerProvider.get(),
                            (m2_2) this.graphComponent.graphStateProvider.get(),
                            (p2_2) this.graphComponent.graphRunnerProvider.get()
                    );
                    // Like state, the runner keeps graphEventProvider as an unresolved handle,
                    // while it resolves state eagerly.
                    case 9 -> GraphRunnerFactory.provideGraphRunner(
                            (androidx.camera.camera2.pipe.graph.a0_2) this.graphComponent.graphStateProvider.get(),
                            this.graphComponent.graphEventProvider,
                            (w0_2) this.component.cameraSubsystem.get()
                    );
                    case 10 -> new androidx.camera.camera2.pipe.internal.e_2();
                    case 11 -> GraphSessionFactory.provideGraphSession();
                    // Binding 12 uses the same lock, listener and scope values as binding 15, all
                    // cached per graph.
                    case 12 -> new androidx.camera.camera2.pipe.internal.c_2(
                            (GraphSessionLock) this.graphComponent.graphLockProvider.get(),
                            (androidx.camera.camera2.pipe.graph.l_2) this.graphComponent.graphListenerProvider.get(),
                            (kotlinx.coroutines.m0_2) this.graphComponent.graphScopeProvider.get()
                    );
                    // One lock per graph component; bindings 0, 12 and 15 share it.
                    case 13 -> new GraphSessionLock();
                    // The graph scope is derived from the root threads and scope.
                    case 14 -> GraphScopeFactory.provideGraphScope(
                            (Threads) this.component.threads.get(),
                            (u1_2) this.component.scope.get()
                    );
                    case 15 -> new CameraGraphRequestListenersImpl(
                            (GraphSessionLock) this.graphComponent.graphLockProvider.get(),
                            (androidx.camera.camera2.pipe.graph.l_2) this.graphComponent.graphListenerProvider.get(),
                            (kotlinx.coroutines.m0_2) this.graphComponent.graphScopeProvider.get()
                    );
                    // Reads the listener, lifetime, binding 17 and the thread binding; cached, and
                    // cast to Controller3A by binding 0.
                    case 16 -> new Controller3A(
                            (androidx.camera.camera2.pipe.graph.l_2) this.graphComponent.graphListenerProvider.get(),
                            (androidx.camera.camera2.pipe.p0_2) this.graphComponent.graphLifetimeProvider.get(),
                            (androidx.camera.camera2.pipe.graph.p_2) this.graphComponent.graphControllerProvider.get(),
                            (androidx.camera.camera2.pipe.graph.t_2) this.graphComponent.graphThreadProvider.get()
                    );
                    case 17 -> new androidx.camera.camera2.pipe.graph.p_2();
                    // Reached only for an id outside 0 to 17.
                    default -> throw new AssertionError(this.id);
                };
            }
        }

        /**
         * Only registers factories; what matters is that each DelegateFactory gets its delegate
         * before any get() reaches it, which holds because no get() happens here.
         */
        public final void initialize(final CameraGraphModule graphModule) {
            // Read by lifetime (1) and event (8) at get() time.
            this.graphConfigProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 2));
            this.graphLifetimeProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 1));
            this.graphThreadProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 4));
            // Delegates break the dependency cycles; their targets are set once created.
            this.graphListenerProvider = new DelegateFactory();
            // DelegateFactory.get() throws IllegalStateException until setDelegate has been
            // called, and setDelegate throws if called twice on the same placeholder.
            this.graphStateProvider = new DelegateFactory();
            this.graphEventProvider = new DelegateFactory();
            // The runner is wrapped before its state and event placeholders are filled, which is
            // allowed because wrapping makes no get() call.
            this.graphRunnerProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 9));
            // Event placeholder now forwards to binding 8 wrapped in DoubleCheck, so every holder
            // of the placeholder reaches one cached event object.
            DelegateFactory.setDelegate(
                    this.graphEventProvider,
                    DoubleCheck.provider(new GraphComponentProvider(this.pipeComponent, this.component, 8)));
            // State placeholder forwards to binding 7, likewise cached, so state and runner share
            // one state instance.
            DelegateFactory.setDelegate(
                    this.graphStateProvider,
                    DoubleCheck.provider(new GraphComponentProvider(this.pipeComponent, this.component, 7)));
            // Bindings 10 and 11 take no graph inputs; request (6) reads both.
            this.graphPolicyProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 10));
            this.graphSessionProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 11));
            this.graphRequestProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 6));
            this.graphListProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 5));
            // Filled last of the three placeholders; cases 0, 8, 12, 15 and 16 read it.
            DelegateFactory.setDelegate(
                    this.graphListenerProvider,
                    DoubleCheck.provider(new GraphComponentProvider(this.pipeComponent, this.component, 3)));
            // Lock, scope, camera (12) and listeners (15) are cached so bindings 0, 12 and 15
            // share one lock and one scope.
            this.graphLockProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 13));
            this.graphScopeProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 14));
            this.graphCameraProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 12));
            this.graphListenersProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 15));
            // Binding 17 feeds binding 16, which binding 0 reads as its Controller3A.
            this.graphControllerProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 17));
            this.graphControllerConfigProvider = DoubleCheck.provider(
                    new GraphComponentProvider(this.pipeComponent, this.component, 16));
            // Binding 0 is registered last and reads most of the other fields when first resolved;
            // getCameraGraph() is the entry point that triggers them.
            this.cameraGraph = DoubleCheck.provider(new GraphComponentProvider(this.pipeComponent, this.component, 0));
        }

        /**
         * Static accessor the GraphComponentProvider cases use to reach the module.
         */
        public static CameraGraphModule getGraphModule(GraphComponentImpl graphComponent) {
            return graphComponent.graphModule;
        }
    }
}
